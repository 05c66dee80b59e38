/*
 * Service contract for saving, changing and reading a user's Parametres, the last looked up by
 * user id.
 */
package eu.velnelia.infoscentrebus.service.applicatif.database.parametres;

import eu.velnelia.infoscentrebus.donnee.domainobject.Parametres;

public interface ParametresSA {

	public abstract void insert(Parametres parametres);

	public abstract void update(Parametres parametres);

	public abstract Parametres findParams(Long idUser) throws Exception;

}
