/*
 * Defines the key names and typed put and get operations for the app's saved settings, such as
 * display mode, user update and sync dates, and logout. Callers pass one of these constants as the
 * key, so writers and readers agree on the stored name.
 */
package eu.velnelia.infoscentrebus.service.applicatif.preferences;

public interface PreferencesSA {
	
	public static final String NEED_FULL_SCREEN = "needFullScreen";
	public static final String USER_POSITION = "userPostion";
	public static final String USER_SCREEN = "userScreen";
	public static final String FULL_SCREEN_UPDATE_DURATION = "fullScreenUpdateDuration";
	public static final String USER_UPDATE_LAST_DATE = "userUpdateLastDate";

	//synchronisation : 
	public static final String SYNCHRO_AUTO_ACTIVATED="synchroAutoActivated";
	public static final String SYNCHRO_INTERVALL="synchroIntervall";
	public static final String SYNCHRO_LAST_DATE="synchroLastDate";

	//Logout
	public static final String LOGOUT_ACTIVATED = "logoutActivated";

	
	public void putBool(String key, boolean value);

	public boolean getBool(String key);
	
	public void putString(String key, String value);
	
	public String getString(String key);

	public void putInt(String key, int value);
	
	public int getInt(String key);

}
