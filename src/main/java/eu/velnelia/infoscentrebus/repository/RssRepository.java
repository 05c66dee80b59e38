package eu.velnelia.infoscentrebus.repository;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import eu.velnelia.infoscentrebus.commun.exception.TechnicalException;
import eu.velnelia.infoscentrebus.donnee.domainobject.Rss;
import eu.velnelia.infoscentrebus.donnee.domainobject.User;
import eu.velnelia.infoscentrebus.repository.commun.AbstractCommunRepository;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.sql.SQLException;

/**
 * Acces a la table rss.
 */
@EBean(scope = EBean.Scope.Singleton)
public class RssRepository extends AbstractCommunRepository<Rss, Long> {

	@RootContext
	protected Context context;

	@AfterInject
	protected void afterInject() {
		initDatabase(context);
		abstractRunTimeExceptionDao = databaseHelper.getRuntimeExceptionDao(Rss.class);
	}

	/**
	 * Returns the first item with this online id (as text) and owner code, or null when there is
	 * none.
	 */
	public Rss findRss(String onlineId, String ownerCode) {
		QueryBuilder<Rss, Long> queryBuilder = abstractRunTimeExceptionDao.queryBuilder();
		try {
			queryBuilder.where().eq("onlineId", new SelectArg(Long.valueOf(onlineId))).and().eq("ownerCode", new SelectArg(ownerCode));
			return abstractRunTimeExceptionDao.queryForFirst(queryBuilder.prepare());
		} catch (SQLException e) {
			throw new TechnicalException(e);
		}
	}

	/**
	 * Deletes every item of this user.
	 */
	public void deleteUserData(User user) {
		DeleteBuilder<Rss, Long> deleteBuilder = abstractRunTimeExceptionDao.deleteBuilder();
		try {
			deleteBuilder.where().eq("user_id", new SelectArg(user.getId()));
			deleteBuilder.delete();
		} catch (SQLException e) {
			throw new TechnicalException(e);
		}
	}
}
