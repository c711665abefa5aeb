package DrabeTra;

import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The settings of one connection, from its URL and properties; names are matched without regard
 * to case.
 */
public class ConnectionSettings implements SettingsProvider {
    /**
     * The one catalog every table, column and procedure of the connection reports.
     */
    public static final String CATALOG = "DrabeTra";
    /**
     * The setting of how many pages a read may fetch ahead of its reader (5 by default).
     */
    public static final String PageBufferMaxPages = "PageBufferMaxPages";
    /**
     * Names differing only in case share one entry, so a later put under any casing replaces the
     * earlier value.
     */
    private final Map<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public ConnectionSettings(Properties properties) {
        // Names are trimmed but values are not. If two names collide after trimming or by case,
        // which one survives depends on iteration order.
        for (String name : properties.stringPropertyNames())
            values.put(name.trim(), properties.getProperty(name));
    }

    @Override
    public String get(String name) {
        return values.get(name);
    }

    @Override
    public void setValue(String name, String value) {
        values.put(name, value);
    }

    public int getInt(String name, int defaultValue) {
        try {
            // A missing setting (null) and unparsable text both give defaultValue; "  12 " gives
            // 12.
            return Integer.parseInt(get(name).trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String value = get(name);
        // Blank text falls back to defaultValue. Any other text but "true", in any case, gives
        // false, so "yes" is false.
        return value == null || value.trim().isEmpty() ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public String getCatalog() {
        return CATALOG;
    }

    /**
     * The Schema setting, REST when unset.
     */
    public String getSchema() {
        String schema = get("Schema");
        // Upper-cased, so "rest" and "REST" name the same group.
        return schema == null || schema.trim().isEmpty() ? "REST" : schema.trim().toUpperCase();
    }

    /**
     * Notes a use of a resource (diskio, ...) by an operation; the driver keeps no usage
     * statistics, so nothing is recorded.
     */
    public void trackUsage(String kind, String category) {
    }

    /**
     * Whether an error ends what the connection is doing: the web API refused its sign-in.
     */
    public static boolean isFatal(ConnectionSettings settings, Exception e) {
        return e instanceof BaseRestException && "401".equals(((BaseRestException) e).getCode());
    }

    /**
     * Checks that the settings name the account's hosts (SubDomain).
     */
    public void ensureConnected() throws BaseRestException {
        if (StringUtils.isBlank(get("SubDomain")))
            throw RestErrors.build("{0} connection property is required.", "SubDomain");
    }

    /**
     * Readies the settings for a new request; they keep no state between requests, so there is
     * nothing to reset.
     */
    public void reset() {
    }
}
