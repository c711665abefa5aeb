package DrabeTra;

/**
 * The base of Interpreter: the prefix put before each name it looks up.
 */
public abstract class InterpreterBase extends ConfigurableEngine {
    protected InterpreterBase(Object owner) {
        super(owner);
    }

    /**
     * Kept under "Prefix", which Interpreter.translate reads before each lookup.
     */
    public void setPrefix(String value) throws ConfigException {
        set("Prefix", value);
    }
}
