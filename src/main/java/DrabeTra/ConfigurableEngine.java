package DrabeTra;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The base of the engines that the wrappers own: named settings (matched without regard to case)
 * that the typed setters and config("Name=Value") both write, and the settings lookup. A value set
 * while the owner applies its defaults is a default, which the owner's own setting of that name
 * overrides when the owner is a SettingsProvider.
 */
public abstract class ConfigurableEngine {
    /** True while the owning wrapper applies its defaults. */
    public boolean initializing;
    protected final Object owner;
    /**
     * Both maps ignore case, so strict and Strict are one setting.
     */
    private final Map<String, String> settings = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, String> defaults = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    /**
     * Keyed by exact name, unlike the settings. set clears it because a changed flag can change
     * any result.
     */
    private final Map<String, String> cache = new HashMap<String, String>();

    protected ConfigurableEngine(Object owner) {
        this.owner = owner;
    }

    /** Whether the owner is applying its defaults. */
    protected boolean defaulting() {
        return initializing;
    }

    protected void set(String name, Object value) {
        (defaulting() ? defaults : settings).put(name, String.valueOf(value));
        cache.clear();
    }

    protected String text(String name) {
        // Order is the explicit setting, then the owner's, then the default. Unset reads as "".
        String value = settings.get(name);
        if (value == null && owner instanceof SettingsProvider)
            value = ((SettingsProvider) owner).get(name);
        if (value == null)
            value = defaults.get(name);
        return value == null ? "" : value;
    }

    protected int number(String name) {
        // An unset name reads as 0.
        return StringUtils.toInt(text(name), 0);
    }

    protected boolean flag(String name) {
        // Only "true", in any case, is true, so an unset flag is false.
        return Boolean.parseBoolean(text(name));
    }

    /**
     * "Name=Value" sets a setting and returns ""; "Name" returns its value.
     */
    public String config(String text) throws ConfigException {
        // Splits at the first =, so "a=b=c" sets a to "b=c".
        int eq = text.indexOf('=');
        if (eq < 0)
            return text(text.trim());
        set(text.substring(0, eq).trim(), text.substring(eq + 1).trim());
        return "";
    }

    /**
     * A setting of the owner when it is a SettingsProvider, else the system property, as the
     * Strict (unknown names throw), Lenient (unknown names give ""), Caching and CaseSensitive
     * settings say.
     */
    protected String lookup(String name) throws ConfigException {
        if (flag("Caching") && cache.containsKey(name))
            return cache.get(name);
        String value = owner instanceof SettingsProvider ? ((SettingsProvider) owner).get(name) : property(name);
        // Strict outranks Lenient, so with both set an unknown name throws.
        if (value == null && flag("Strict"))
            throw new ConfigException(102, "Unknown setting: " + name);
        if (value == null && flag("Lenient"))
            value = "";
        if (flag("Caching"))
            cache.put(name, value);
        return value;
    }

    private String property(String name) {
        // Without CaseSensitive, the first matching property name in iteration order wins.
        if (flag("CaseSensitive"))
            return System.getProperty(name);
        for (String key : System.getProperties().stringPropertyNames())
            if (key.equalsIgnoreCase(name))
                return System.getProperty(key);
        return null;
    }
}
