/*
 * Declares the generic data operations each repository offers for entity type C keyed by K: id and
 * criteria lookups, paged reads, inserts, updates, bulk deletes and counts. It also exposes the
 * ConnectionSource, so callers can reach the underlying database directly.
 */
package eu.velnelia.infoscentrebus.repository.commun;

import android.database.SQLException;

import com.j256.ormlite.support.ConnectionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface CommunRepository<C, K> {

	public void insertBatch(final List<C> listeObjectToInsert);

	public boolean exists(K idValue);

	public boolean exists(Map<String, Object> valeur);

	public List<C> findAll();

	/*
	 * recherche le tableau de requete contre la base et retourne le tableau des résultats
	 */
	public List<C> findAllByCriteria(Map<String, Object> criteria);

	public List<C> findAllPagination(int numPage, int pageSize);

	public C findById(K idValue);

	public void insert(C object);

	public void update(C object);

	public void delete(K idValue);

	public void deleteAll();

	public Long countAllRows();

	public ConnectionSource getConnectionSource();

	public List<C> findAllByTwoCriteria(String column1, Object valeur1, String column2, Object valeur2);

	public List<C> findAllByCriteriaNullOrNotNull(String column1, boolean isEmptyOrNull);

	public void deleteAllByCriteria(String column1, Object valeur1);

	public void deleteAllByCriteriaNullOrNot(String column1, boolean isEmptyOrNull);

	public void deleteAllByCriteriaMultiple(String column1, Object valeur1, String column2, Object valeur2);

	/**
	 * SQLException here is the imported android.database.SQLException, which is unchecked, so
	 * callers are not forced to catch it.
	 */
	ArrayList<C> findAllByMultipleCriteria(List<Map<String, Object>> map) throws SQLException;

}
