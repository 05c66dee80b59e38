package eu.velnelia.infoscentrebus.repository;

import android.content.Context;

import eu.velnelia.infoscentrebus.donnee.domainobject.Parametres;
import eu.velnelia.infoscentrebus.repository.commun.AbstractCommunRepository;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Acces a la table parametres.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ParametresRepository extends AbstractCommunRepository<Parametres, Long> {

	@RootContext
	protected Context context;

	@AfterInject
	protected void afterInject() {
		initDatabase(context);
		abstractRunTimeExceptionDao = databaseHelper.getRuntimeExceptionDao(Parametres.class);
	}

	public void updateParametres(Parametres parametres) {
		update(parametres);
	}

	public Parametres getParametres(Long id) {
		return findById(id);
	}
}
