/*
 * Holds a constant's name and value, and reads the value as a number, with a fallback for values
 * that are not numbers.
 */
package DrabeTra;

/**
 * The value of a constant in a query, with the name it was written as.
 */
public class ConstantValue {
    public static final ConstantValue NONE = new ConstantValue(null, null);
    private final String name;
    private final Object value;

    public ConstantValue(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public boolean isNull() {
        return value == null;
    }

    public double asDouble(double defaultValue) {
        try {
            // A null value becomes "null" and, like any other non-number, gives the default.
            return Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public int asInt(int defaultValue) {
        // Truncates toward zero: 3.9 gives 3 and -3.9 gives -3.
        return (int) asDouble(defaultValue);
    }

    public double valueOr(double defaultValue) {
        return asDouble(defaultValue);
    }
}
