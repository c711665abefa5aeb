package DrabeTra;

/**
 * DelegatingListener's engine: looks up the setting named prefix + path + suffix and reports the
 * name and value.
 */
public class Interpreter extends InterpreterBase {
    private final EngineCallback events;

    public Interpreter(EngineCallback events, Object owner) throws ConfigException {
        super(owner);
        this.events = events;
    }

    public void setActive(boolean value) throws ConfigException {
        set("Active", value);
    }

    public void setSuffix(String value) throws ConfigException {
        set("Suffix", value);
    }

    public String translate(String path) throws ConfigException {
        // For example, prefix "app.", path "db" and suffix ".url" look up "app.db.url".
        String name = text("Prefix") + path + text("Suffix");
        String value = lookup(name);
        // The callback gets a two-element array, name first, plus a one-element flag array.
        events.onValues(new String[] { name, value }, new boolean[1]);
        return value;
    }
}
