/*
 * Passes each Parametres call straight to a ParametresRepository. update alone catches every
 * exception, prints it and returns normally, so its callers never see a failure.
 */
package eu.velnelia.infoscentrebus.service.applicatif.database.parametres;

import eu.velnelia.infoscentrebus.donnee.domainobject.Parametres;
import eu.velnelia.infoscentrebus.repository.ParametresRepository;

public class ParametresSAImpl implements ParametresSA{

	/**
	 * ParametresSAImpl_ assigns this in init_; a plain ParametresSAImpl leaves it null.
	 */
	protected ParametresRepository parametresRepository;
	
	@Override
	public void insert(Parametres parametres) {
		parametresRepository.insert(parametres);
	}

	@Override
	public void update(Parametres parametres) {
		try {
			parametresRepository.updateParametres(parametres);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Parametres findParams(Long idUser) throws Exception {
		return parametresRepository.getParametres(idUser);
	}
}
