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
        // An empty message also falls back to the class name.
        return message == null || message.isEmpty() ? t.getClass().getName() : message;
    }

    /**
     * The number in the text, or the default when it is null or not a number.
     */
    public static int toInt(String value, int defaultValue) {
        try {
            // null makes trim throw, and that is caught like any bad text, so null gives the
            // default; " 42 " gives 42.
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
        // null also when no values are given.
        return null;
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static String defaultIfNull(String value, String defaultValue) {
        return value == null ? defaultValue : value;
    }

    /**
     * The bytes of base64 text.
     */
    public static byte[] decodeBytes(String base64) {
        // The MIME decoder skips line breaks and other characters outside the alphabet.
        return java.util.Base64.getMimeDecoder().decode(base64);
    }

    /**
     * Drops the inputs that are given empty, unless keepEmpty, so that they count as not given.
     */
    public static void normalizeInputs(SettingsProvider settings, JsonObject inputs, boolean keepEmpty) {
        // An input holding null counts as empty too.
        if (!keepEmpty)
            for (String name : inputs.keys())
                if (isNullOrEmpty(inputs.get(name)))
                    inputs.remove(name);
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
        // The separator is quoted so that '.' or '|' is taken literally and not as a regex; limit
        // -1 keeps trailing empty parts, so "a,,b," gives a, "", b, "".
        String[] parts = value.split(java.util.regex.Pattern.quote(String.valueOf(separator)), -1);
        for (int i = 0; i < parts.length; i++)
            parts[i] = parts[i].trim();
        return parts;
    }

    public static String[] toArray(java.util.List<String> values) {
        return values.toArray(new String[0]);
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static String defaultIfEmpty(String value, String defaultValue) {
        return isNullOrEmpty(value) ? defaultValue : value;
    }

    public static String ifEmpty(String value, String defaultValue) {
        return defaultIfEmpty(value, defaultValue);
    }

    public static boolean textEquals(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static boolean startsWith(String value, String prefix, boolean ignoreCase) {
        // prefix must not be null; a null value gives false.
        return value != null && value.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean endsWith(String value, String suffix, boolean ignoreCase) {
        return value != null && value.length() >= suffix.length()
            && value.regionMatches(ignoreCase, value.length() - suffix.length(), suffix, 0, suffix.length());
    }

    public static boolean contains(String value, String part, boolean ignoreCase) {
        if (value == null || part == null)
            return false;
        // Lower-casing follows the default locale.
        return ignoreCase ? value.toLowerCase().contains(part.toLowerCase()) : value.contains(part);
    }

    /**
     * Whether the array (which may be null) holds the value.
     */
    public static boolean contains(String[] values, String value, boolean ignoreCase) {
        if (values != null)
            for (String item : values)
                if (ignoreCase ? equalsIgnoreCase(item, value) : java.util.Objects.equals(item, value))
                    return true;
        return false;
    }

    public static boolean arrayContains(String[] values, String value, boolean ignoreCase) {
        return contains(values, value, ignoreCase);
    }

    /**
     * true or false in any case, 1 or 0; the default for anything else.
     */
    public static boolean toBoolean(String value, boolean defaultValue) {
        if (value == null)
            return defaultValue;
        String text = value.trim();
        // Only exactly "1" and "0" count as numbers; "yes" or "2" gives the default. Surrounding
        // space is ignored.
        if (text.equalsIgnoreCase("true") || text.equals("1"))
            return true;
        if (text.equalsIgnoreCase("false") || text.equals("0"))
            return false;
        return defaultValue;
    }

    public static boolean toBool(String value, boolean defaultValue) {
        return toBoolean(value, defaultValue);
    }

    public static int parseInt(String value, int defaultValue) {
        return toInt(value, defaultValue);
    }

    public static String toText(int value) {
        return String.valueOf(value);
    }

    public static String toText(boolean value) {
        return String.valueOf(value);
    }

    /**
     * Trimmed and lower-cased, as a lookup key; null stays null.
     */
    public static String normalize(String value) {
        // Lower-casing follows the default locale.
        return value == null ? null : value.trim().toLowerCase();
    }

    public static String normalizeName(String value) {
        return normalize(value);
    }

    public static String trimKey(String value) {
        return normalize(value);
    }

    /**
     * The non-empty parts of the text between any of the separator characters, trimmed; none for
     * null.
     */
    public static String[] split(String value, String separators) {
        java.util.List<String> parts = new java.util.ArrayList<String>();
        // Every character of separators splits, and runs of them give no empty parts: "a, ,b"
        // split on ", " gives a and b.
        java.util.StringTokenizer tokens = new java.util.StringTokenizer(value == null ? "" : value, separators);
        while (tokens.hasMoreTokens()) {
            String part = tokens.nextToken().trim();
            if (!part.isEmpty())
                parts.add(part);
        }
        return parts.toArray(new String[0]);
    }

    /**
     * The values joined by commas, as split reads them back.
     */
    public static String join(java.util.List<String> values) {
        // An empty value, or one holding a comma, does not read back the same through split.
        return String.join(",", values);
    }

    public static String replace(String value, String target, String replacement) {
        return value == null ? null : value.replace(target, replacement);
    }

    public static String replaceAll(String value, String regex, String replacement) {
        return value == null ? null : value.replaceAll(regex, replacement);
    }

    public static String[] keys(java.util.Map<String, ?> map) {
        return map.keySet().toArray(new String[0]);
    }

    public static String newId() {
        return java.util.UUID.randomUUID().toString();
    }

    /**
     * A path with its doubled slashes made single.
     */
    public static String formatPath(String path) {
        // "a//b///c" gives "a/b/c".
        return path.replaceAll("/{2,}", "/");
    }

    /**
     * The path with {0} replaced by the first offset; the path itself when there is no offset.
     */
    public static String pickFirstIn(String path, String[] offsets) {
        if (path == null || offsets == null || offsets.length == 0)
            return path;
        // Only {0} is replaced; the other offsets are not used.
        return path.replace("{0}", offsets[0]);
    }

    public static String[] sortStrings(String[] values, boolean descending) {
        // The sort works on a copy; the given array keeps its order.
        String[] sorted = values.clone();
        java.util.Arrays.sort(sorted, descending ? java.util.Collections.reverseOrder() : null);
        return sorted;
    }

    /**
     * The pattern with {0}, {1}, ... replaced by the arguments.
     */
    public static String format(String pattern, Object[] arguments) {
        String text = pattern;
        for (int i = 0; arguments != null && i < arguments.length; i++)
            text = text.replace("{" + i + "}", String.valueOf(arguments[i]));
        return text;
    }

    public static String intToString(int value) {
        return toText(value);
    }

    public static String toStringValue(int value) {
        return toText(value);
    }

    /**
     * Lower case; null gives "".
     */
    public static String toLower(String value) {
        // null gives "" here, while toUpper keeps null.
        return value == null ? "" : value.toLowerCase();
    }

    public static String toUpper(String value) {
        return value == null ? null : value.toUpperCase();
    }

    public static boolean parseBoolean(String value, boolean defaultValue) {
        return toBoolean(value, defaultValue);
    }

    public static boolean parseFlag(String value, boolean defaultValue) {
        return toBoolean(value, defaultValue);
    }

    public static boolean matchesKeyword(String value, String keyword) {
        return equalsIgnoreCase(value, keyword);
    }

    public static boolean containsText(String value, String part, boolean ignoreCase) {
        return contains(value, part, ignoreCase);
    }

    public static boolean isNumber(String value) {
        try {
            // BigDecimal accepts forms such as "1e3" and "-0.5" but not "NaN"; null throws and so
            // gives false.
            new java.math.BigDecimal(value.trim());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static String urlEncode(String value) {
        return java.net.URLEncoder.encode(value, java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * An object id as one segment of a URL path.
     */
    public static String toId(String value) {
        // URLEncoder turns a space into +, which a path reads as a plus, so it becomes %20; a real
        // plus is already %2B and is not touched.
        return urlEncode(value.trim()).replace("+", "%20");
    }

    public static String quote(String name) {
        return "[" + name + "]";
    }

    /**
     * A name without its surrounding white space.
     */
    public static String clean(String name) {
        return name == null ? "" : name.trim();
    }

    /**
     * The name, made unique among the used names (compared in lower case when ignoreCase) by a
     * number after it, and noted as used.
     */
    public static String registerName(java.util.Set<String> used, String name, boolean ignoreCase) {
        String unique = name;
        // With used holding "name" and "name1", "Name" under ignoreCase becomes "Name2"; the
        // result keeps its case, but the lower-cased form is what is stored.
        for (int i = 1; used.contains(ignoreCase ? unique.toLowerCase() : unique); i++)
            unique = name + i;
        used.add(ignoreCase ? unique.toLowerCase() : unique);
        return unique;
    }

    /**
     * Copies every name and value of one item into another; with overwrite false a name the target
     * holds keeps its value.
     */
    public static void copyValues(JsonObject source, JsonObject target, boolean overwrite) {
        for (String name : source.keys())
            if (overwrite || target.get(name) == null)
                target.set(name, source.get(name));
    }
}
