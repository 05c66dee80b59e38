package eu.velnelia.infoscentrebus.repository;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import eu.velnelia.infoscentrebus.commun.exception.TechnicalException;
import eu.velnelia.infoscentrebus.donnee.domainobject.User;
import eu.velnelia.infoscentrebus.repository.commun.AbstractCommunRepository;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.sql.SQLException;

/**
 * Acces a la table user.
 */
@EBean(scope = EBean.Scope.Singleton)
public class UserRepository extends AbstractCommunRepository<User, Long> {

	@RootContext
	protected Context context;

	@AfterInject
	protected void afterInject() {
		initDatabase(context);
		abstractRunTimeExceptionDao = databaseHelper.getRuntimeExceptionDao(User.class);
	}

	/**
	 * Returns the user with this code, or null when there is none.
	 */
	public User getUser(String userCode) {
		QueryBuilder<User, Long> queryBuilder = abstractRunTimeExceptionDao.queryBuilder();
		try {
			queryBuilder.where().eq("userCode", new SelectArg(userCode));
			return abstractRunTimeExceptionDao.queryForFirst(queryBuilder.prepare());
		} catch (SQLException e) {
			throw new TechnicalException(e);
		}
	}
}
