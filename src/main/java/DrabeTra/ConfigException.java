package DrabeTra;

/**
 * An error with a numeric code from a component's settings or input. It is unchecked, as the
 * components that throw it from methods without a throws clause need.
 */
public class ConfigException extends RuntimeException {
    private final int code;

    public ConfigException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ConfigException(String message) {
        // Code 0 means none was given. lookup uses 102 for an unknown setting under Strict.
        this(0, message);
    }

    public int getCode() {
        return code;
    }
}
