package DrabeTra;

/**
 * Keyed access to settings; names are matched without regard to case.
 */
public interface SettingsProvider {
    String get(String name);

    void setValue(String name, String value);

    /**
     * Both aliases call get, so an implementation only needs get and setValue.
     */
    default String getValue(String name) {
        return get(name);
    }

    default String getProperty(String name) {
        return get(name);
    }
}
