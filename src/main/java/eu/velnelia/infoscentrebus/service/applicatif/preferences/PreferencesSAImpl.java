/*
 * Stores and reads settings in one private SharedPreferences file. Each put writes a single value
 * with apply, and each get falls back to a fixed default.
 */
package eu.velnelia.infoscentrebus.service.applicatif.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesSAImpl implements PreferencesSA {

	private static final String PREF_NAME = "Darty_preferences";
	protected Context context;

	private SharedPreferences pref;

	/**
	 * pref stays null until this runs, so it must be called after context is set and before any
	 * put or get.
	 */
	protected void afterInject() {
		this.pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public void putBool(String key, boolean value) {
		SharedPreferences.Editor e = this.pref.edit();
		e.putBoolean(key, value);
		e.apply();
	}

	@Override
	public boolean getBool(String key) {
		// A missing key reads as false here, null in getString and 0 in getInt, so an absent value
		// cannot be told apart from a stored default.
		return this.pref.getBoolean(key, false);
	}

	@Override
	public void putString(String key, String value) {
		SharedPreferences.Editor e = this.pref.edit();
		e.putString(key, value);
		e.apply();
	}

	@Override
	public String getString(String key) {
		return this.pref.getString(key, null);
	}

	@Override
	public void putInt(String key, int value) {
		SharedPreferences.Editor e = this.pref.edit();
		e.putInt(key, value);
		e.apply();
	}

	@Override
	public int getInt(String key) {
		return this.pref.getInt(key, 0);
	}

}
