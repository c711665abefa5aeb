package DrabeTra;

/**
 * A literal as written in a query: its kind and its text.
 */
public class StringValue {
    private final ValueType type;
    private final String text;

    public StringValue(ValueType type, String text) {
        this.type = type;
        this.text = text;
    }

    public ValueType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    /**
     * The value: a String, Long, Double or Boolean, or null.
     */
    public Object getValue() {
        switch (type) {
            case NUMBER:
                // Only an optional minus and digits makes a Long ("-12" gives -12); anything else,
                // such as "1.5" or "1e3", becomes a BigDecimal.
                return text.matches("-?\\d+") ? (Object) Long.valueOf(text) : (Object) new java.math.BigDecimal(text);
            case BOOLEAN:
                return Boolean.valueOf(text);
            case NULL:
                return null;
            default:
                // Strings and any other kind come back as the text as written.
                return text;
        }
    }
}
