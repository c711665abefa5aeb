/*
 * Reads and writes string settings by key and exposes their provider.
 */
package DrabeTra;

public interface SettingsStore {

	String getSetting(String key);
	
	void putSetting(String key, String value);
	
	SettingsProvider getProvider();
}
