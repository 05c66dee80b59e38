package eu.velnelia.infoscentrebus.repository.commun;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import eu.velnelia.infoscentrebus.commun.exception.TechnicalException;
import eu.velnelia.infoscentrebus.donnee.domainobject.Parametres;
import eu.velnelia.infoscentrebus.donnee.domainobject.Rss;
import eu.velnelia.infoscentrebus.donnee.domainobject.User;

/**
 * helper pour la creation de base de donnees
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * The name of the database file on the file system
	 */
	public static final String DATABASE_NAME = "VelneLia.sqlite";

	/**
	 * The version of the database. When making a change to the database schema, you will probably want to increment this version number. You can use it later when you deploy new versions of your
	 * application to provide upgrade functionality with the "onUpgrade()" callback.
	 */
	private static final int DATABASE_VERSION = 22;

	/**
	 * Raising DATABASE_VERSION makes Android call onUpgrade with the old and new numbers on
	 * existing installs.
	 */
	private static final String TAG = "DatabaseHelper";

	/**
	 * This constructor calls this super constructor:
	 * 
	 * public OrmLiteSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion)
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * This callback is called when the database is first created.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// Runs only when the file does not exist yet, so it must create the current full schema;
		// upgrades go in onUpgrade.
		try {
			TableUtils.createTable(connectionSource, User.class);
			TableUtils.createTable(connectionSource, Rss.class);
			TableUtils.createTable(connectionSource, Parametres.class);

		} catch (SQLException e) {
			Log.e(TAG, "Can't create database", e);
			throw new TechnicalException(e);
		} catch (java.sql.SQLException e) {
			Log.e(TAG, "Can't create database", e);
			throw new TechnicalException(e);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		
		// Each step runs when the install crosses its version, so a jump from 12 to 22 applies all
		// of them. Steps are not in version order, which works because each only adds one or more
		// columns.
		if (oldVersion < 22 && newVersion >= 22) {
			try {
				db.execSQL("ALTER TABLE user ADD COLUMN linkColor STRING;");
			} catch (Exception e) {
				Log.e(TAG, "exception during onUpgrade", e);
			}
		}
		
		if (oldVersion  < 16 && newVersion >= 16) {
			try {
				// Errors are ignored here, so a column that already exists does not stop the
				// remaining steps.
				db.execSQL("ALTER TABLE user ADD COLUMN manage_owner_email BOOLEAN;");
			} catch (Exception e) {
			}
		}
		if (oldVersion  < 15 && newVersion >= 15) {
			try {
				db.execSQL("ALTER TABLE user ADD COLUMN nickName VARCHAR(50);");
			} catch (Exception e) {
			}
		}
		if (oldVersion  < 14 && newVersion >= 14) {
			// If the first statement fails, the other two in this block are skipped as well.
			try {
				db.execSQL("ALTER TABLE user ADD COLUMN require_moderation BOOLEAN;");
				db.execSQL("ALTER TABLE user ADD COLUMN manage_owner_nickname BOOLEAN;");
				db.execSQL("ALTER TABLE user ADD COLUMN reporting_emails VARCHAR(255);");
			} catch (Exception e) {
			}
		}

		if (oldVersion  < 13 && newVersion >= 13) {
			try {
				db.execSQL("ALTER TABLE rss ADD COLUMN owner_nickname VARCHAR(50);");
			} catch (Exception e) {
			}
		}
		if (oldVersion  < 17 && newVersion >= 17) {
			try {
				db.execSQL("ALTER TABLE rss ADD COLUMN firstTime BOOLEAN;");
			} catch (Exception e) {
			}
		}
		
		if (oldVersion  < 20 && newVersion >= 20) {
			try {
				db.execSQL("ALTER TABLE user ADD COLUMN categories TEXT;");
				db.execSQL("ALTER TABLE rss ADD COLUMN category VARCHAR(50);");
			} catch (Exception e) {
			}
		}
		
		if (oldVersion  < 21 && newVersion >= 21) {
			try {
				db.execSQL("ALTER TABLE user ADD COLUMN can_delete_news BOOLEAN;");
			} catch (Exception e) {
			}
		}

	}

}
