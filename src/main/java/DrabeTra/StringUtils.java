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

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isEmpty(String value) {
        return isNullOrEmpty(value);
    }

    /**
     * Equal without regard to case; two nulls are equal.
     */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean equalsText(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static boolean areEqual(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /**
     * The parts of the text between the separator, trimmed.
     */
    public static String[] splitChars(String value, char separator) {
        String[] parts = value.split(java.util.regex.Pattern.quote(String.valueOf(separator)), -1);
        for (int i = 0; i < parts.length; i++)
            parts[i] = parts[i].trim();
        return parts;
    }

    public static String[] toArray(java.util.List<String> values) {
        return values.toArray(new String[0]);
    }
}
