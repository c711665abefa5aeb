/*
 * Answers setting lookups through the inherited lookup and logs each name, with the value found,
 * to its LogListener before returning it.
 */
package DrabeTra;

/**
 * LogAdapter's engine: looks settings up by name and logs each lookup as a name/value pair.
 */
public class SettingsReader extends ConfigurableEngine {
    private final LogListener events;

    public SettingsReader(LogListener events, Object owner) throws ConfigException {
        super(owner);
        this.events = events;
    }

    public void setCaseSensitive(boolean value) throws ConfigException {
        set("CaseSensitive", value);
    }

    public void setLenient(boolean value) throws ConfigException {
        set("Lenient", value);
    }

    public void setCaching(boolean value) throws ConfigException {
        set("Caching", value);
    }

    public String getSetting(String name) throws ConfigException {
        // Every call logs, so repeated lookups of one name produce repeated log pairs.
        String value = lookup(name);
        events.logPair(name, value);
        return value;
    }
}
