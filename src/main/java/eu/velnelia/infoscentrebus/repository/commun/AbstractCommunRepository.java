/*
 * Gives each entity repository one shared set of database operations over an ORMLite
 * RuntimeExceptionDao: lookups by id, by field values, by null checks and by page, plus inserts,
 * updates and deletes. All instances share one static DatabaseHelper, which initDatabase creates
 * and getConnectionSource reads. Each instance works through its own DAO field, which is null
 * until assigned and must be set before any data method runs. Zero-row inserts, updates and
 * deletes by id, and SQLException from query builders, become TechnicalException, while builder
 * deletes wrap their failures in RuntimeException.
 */
package eu.velnelia.infoscentrebus.repository.commun;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import eu.velnelia.infoscentrebus.commun.exception.TechnicalException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * C is the entity type and K its id type, both passed straight to the DAO.
 */
public class AbstractCommunRepository<C, K> implements CommunRepository<C, K> {

	/**
	 * The failing object's or id's toString() is appended directly after these prefixes, with no
	 * separator.
	 */
	public static final String UPDATE_ERROR_MESSAGE = "la valeur n'a pu etre mise a jour";

	public static final String INSERT_ERROR_MESSAGE = "la valeur n'a pu etre inseree";

	public static final String DELETE_ERROR_MESSAGE = "la valeur n'a pu etre supprimee";

	/**
	 * acces aux bases de donnees
	 */
	protected static DatabaseHelper databaseHelper;

	/**
	 * dao
	 */
	protected transient RuntimeExceptionDao<C, K> abstractRunTimeExceptionDao = null;

	/**
	 * Creates the shared helper only once. Later calls keep the first helper whatever context they
	 * pass, so every repository in the process uses the same database.
	 */
	protected void initDatabase(Context context) {
		if (null != databaseHelper) {
			return;
		}
		databaseHelper = new DatabaseHelper(context);
	}

	/**
	 * All inserts run inside one batch task on the DAO; any failure, including a row that creates
	 * nothing, is thrown to the caller as a TechnicalException.
	 */
	public void insertBatch(final List<C> listeObjectToInsert) {
		try {
			abstractRunTimeExceptionDao.callBatchTasks(new Callable<Void>() {

				@Override
				public Void call() throws Exception {
					for (C object : listeObjectToInsert) {
						// Goes through insert, so null elements are skipped.
						insert(object);
					}
					return null;
				}
			});
		} catch (Exception e) {
			throw new TechnicalException(e);
		}
	}

	@Override
	public List<C> findAll() {
		return abstractRunTimeExceptionDao.queryForAll();
	}

	@Override
	public List<C> findAllByCriteria(Map<String, Object> criteria) {
		// Each map entry pairs a column name with a value, and only rows matching all entries are
		// returned.
		return abstractRunTimeExceptionDao.queryForFieldValues(criteria);
	}

	@Override
	public void insert(C object) {
		// A null object is ignored without error.
		if (null != object) {
			int created = abstractRunTimeExceptionDao.create(object);
			// create returns the number of rows written, so 0 means nothing was stored.
			if (created == 0) {
				throw new TechnicalException(INSERT_ERROR_MESSAGE + object.toString());
			}
		}
	}

	@Override
	public void update(C object) {
		if (null != object) {
			int updated = abstractRunTimeExceptionDao.update(object);
			// 0 means no row has this object's id, for example an object never inserted.
			if (updated == 0) {
				throw new TechnicalException(UPDATE_ERROR_MESSAGE + object.toString());
			}
		}
	}

	@Override
	public List<C> findAllPagination(int numPage, int pageSize) {
		QueryBuilder<C, K> queryBuilder = abstractRunTimeExceptionDao.queryBuilder();

		try {
			// Pages count from 1: numPage 3 with pageSize 10 gives limit 10 and offset 20, which
			// is rows 21 to 30.
			queryBuilder.limit((long) pageSize).offset((long) (pageSize * (numPage - 1)));
			PreparedQuery<C> pq = queryBuilder.prepare();
			return abstractRunTimeExceptionDao.query(pq);
		} catch (SQLException e) {
			throw new TechnicalException(e);
		}
	}

	@Override
	public C findById(K id) {
		return abstractRunTimeExceptionDao.queryForId(id);
	}

	@Override
	public boolean exists(K id) {
		return abstractRunTimeExceptionDao.idExists(id);
	}

	@Override
	public void delete(K id) {
		// An id with no matching row throws instead of passing silently.
		int deleted = abstractRunTimeExceptionDao.deleteById(id);
		if (deleted == 0) {
			throw new TechnicalException(DELETE_ERROR_MESSAGE + id.toString());
		}
	}

	@Override
	public void deleteAll() {
		DeleteBuilder<C, K> deleteBuilder;
		try {
			// With no where clause, this removes every row of the table.
			deleteBuilder = abstractRunTimeExceptionDao.deleteBuilder();
			deleteBuilder.delete();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Long countAllRows() {
		return abstractRunTimeExceptionDao.countOf();
	}

	@Override
	public ConnectionSource getConnectionSource() {
		// Reads the static helper, so initDatabase must already have run in some repository.
		return databaseHelper.getConnectionSource();
	}

	@Override
	public boolean exists(Map<String, Object> criteria) {

		return false;
	}

	public RuntimeExceptionDao<C, K> getDao() {
		return abstractRunTimeExceptionDao;
	}

	@Override
	public List<C> findAllByCriteriaNullOrNotNull(String columnName, boolean isNull) {
		QueryBuilder<C, K> queryBuilder = abstractRunTimeExceptionDao.queryBuilder();

		try {
			// true selects rows whose column IS NULL, false selects rows whose column IS NOT NULL.
			if (isNull) {
				queryBuilder.where().isNull(columnName);
			} else {
				queryBuilder.where().isNotNull(columnName);
			}
			PreparedQuery<C> pq = queryBuilder.prepare();

			return abstractRunTimeExceptionDao.query(pq);
		} catch (SQLException e) {
			throw new TechnicalException(e);
		}
	}

	@Override
	public List<C> findAllByTwoCriteria(String column1, Object valeur1, String column2, Object valeur2) {
		QueryBuilder<C, K> queryBuilder = abstractRunTimeExceptionDao.queryBuilder();

		try {
			// Both equalities must hold; a row matching only one is not returned.
			queryBuilder.where().eq(column1, valeur1).and().eq(column2, valeur2);
			PreparedQuery<C> pq = queryBuilder.prepare();

			return abstractRunTimeExceptionDao.query(pq);
		} catch (SQLException e) {
			throw new TechnicalException(e);
		}

	}

	@Override
	public void deleteAllByCriteria(String columnName, Object value) {
		DeleteBuilder<C, K> deleteBuilder;
		try {
			deleteBuilder = abstractRunTimeExceptionDao.deleteBuilder();
			deleteBuilder.where().eq(columnName, value);
			deleteBuilder.delete();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void deleteAllByCriteriaMultiple(String column1, Object valeur1, String column2, Object valeur2) {
		DeleteBuilder<C, K> deleteBuilder;
		try {
			deleteBuilder = abstractRunTimeExceptionDao.deleteBuilder();
			deleteBuilder.where().eq(column1, valeur1).and().eq(column2, valeur2);
			deleteBuilder.delete();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void deleteAllByCriteriaNullOrNot(String column1, boolean isEmptyOrNull) {
		DeleteBuilder<C, K> deleteBuilder;
		try {
			deleteBuilder = abstractRunTimeExceptionDao.deleteBuilder();
			// Same null or not-null choice as findAllByCriteriaNullOrNotNull, applied to deletion.
			if (isEmptyOrNull) {
				deleteBuilder.where().isNull(column1);
			} else {
				deleteBuilder.where().isNotNull(column1);
			}
			deleteBuilder.delete();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public ArrayList<C> findAllByMultipleCriteria(List<Map<String, Object>> criteriaList) {
		// Runs one findAllByCriteria per map and joins the lists in map order. A row matching two
		// maps appears twice, and an empty criteria list gives an empty list.
		ArrayList<C> result = new ArrayList<C>();
		List<C> resIntermediaire = new ArrayList<C>();
		for (Map<String, Object> map : criteriaList) {
			resIntermediaire = findAllByCriteria(map);
			if (resIntermediaire != null) {
				result.addAll(resIntermediaire);
			}
		}

		return result;
	}

}
