/*
 * Wraps one name/value pair, a null value marking a read, and converts the value only when a typed
 * getter asks.
 */
package DrabeTra;

/**
 * A read (no value) or a write of a named property of a BaseRestService.
 */
public class PropertyRequest {
    private final String name, value;

    public PropertyRequest(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public boolean is(String property) {
        return name.equalsIgnoreCase(property);
    }

    public boolean isGet() {
        return value == null;
    }

    public String getName() {
        return name;
    }

    public String getString() {
        return value;
    }

    /**
     * Trims first, so " 42 " gives 42; a null value or text such as "4x" throws a RuntimeException
     * that leaves as ConfigException 202.
     */
    public int getInt() throws ConfigException {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            throw new ConfigException(202, "Not a number for " + name + ": " + value);
        }
    }

    public boolean getBool() {
        return Boolean.parseBoolean(value.trim());
    }
}
