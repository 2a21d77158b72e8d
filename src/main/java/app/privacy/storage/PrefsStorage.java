/*
 * Stores string values in one private SharedPreferences file shared by get and put. It returns
 * null for keys that were never stored.
 */
package app.privacy.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStorage implements KeyValueStore {
	private Context appContext;

	public PrefsStorage(Context context) {
		// Keeping the application context avoids holding a shorter-lived Context such as an
		// Activity.
		appContext = context.getApplicationContext();
	}

	@Override
	public String get(String key) {
		SharedPreferences preferences = appContext.getSharedPreferences("tt_privacy_shared_pref_name", Context.MODE_PRIVATE);
		return preferences.getString(key, null);
	}

	@Override
	public void put(String key, String value) {
		SharedPreferences preferences = appContext.getSharedPreferences("tt_privacy_shared_pref_name", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		// commit writes synchronously, so the value is persisted before put returns, at the cost
		// of blocking the caller.
		editor.commit();
	}
}
