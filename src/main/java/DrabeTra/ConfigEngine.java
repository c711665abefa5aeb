package DrabeTra;

/**
 * ListenerDelegate's engine: looks settings up by name, each lookup an entry whose start has the
 * name and whose end has the value; with Strict set an unknown name is an error.
 */
public class ConfigEngine extends ConfigurableEngine {
    private final EngineListener events;

    public ConfigEngine(EngineListener events, Object owner) throws ConfigException {
        super(owner);
        this.events = events;
    }

    /**
     * Setting Caching, like any setting, also clears cached lookups.
     */
    public void setCacheEnabled(boolean value) throws ConfigException {
        set("Caching", value);
    }

    public void setStrict(boolean value) throws ConfigException {
        set("Strict", value);
    }

    public void setLenient(boolean value) throws ConfigException {
        set("Lenient", value);
    }

    public String translate(String name) throws ConfigException {
        // The start event carries an empty value and the end event carries the value found.
        events.onEntryStart(name, name, 0, "");
        try {
            String value = lookup(name);
            events.onEntryEnd(name, name, 0, value);
            return value;
        } catch (ConfigException e) {
            // Listeners get the code and message before the error is rethrown to the caller.
            events.onError(e.getCode(), e.getMessage());
            throw e;
        }
    }
}
