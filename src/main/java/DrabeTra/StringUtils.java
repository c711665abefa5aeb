package DrabeTra;

/**
 * Static text helpers shared across the driver.
 */
public final class StringUtils {
    /**
     * The throwable's message, or its class name when it has none.
     */
    public static String messageOf(Throwable t) {
        if (t == null)
            return null;
        String message = t.getMessage();
        return message == null || message.isEmpty() ? t.getClass().getName() : message;
    }

    /**
     * The number in the text, or the default when it is null or not a number.
     */
    public static int toInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /**
     * The first value that is neither null nor empty, or null.
     */
    public static String firstNonEmpty(String... values) {
        for (String value : values)
            if (value != null && !value.isEmpty())
                return value;
        return null;
    }
}
