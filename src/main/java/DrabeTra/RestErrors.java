package DrabeTra;

import java.text.MessageFormat;

/**
 * Builds the driver's errors from a pattern whose {0}, {1}, ... take the arguments; its quotes
 * stay as they are written.
 */
public class RestErrors {
    public static BaseRestException create(String pattern, Object... args) {
        // With arguments, MessageFormat would treat single quotes as quoting and drop them.
        // Doubling them keeps them, so "can't open {0}" stays readable. With no arguments the
        // pattern is returned untouched, braces included.
        return new BaseRestException("", args.length == 0 ? pattern : MessageFormat.format(pattern.replace("'", "''"), args));
    }

    /**
     * The flag says whether the message may carry customer data; the text is the same either way.
     */
    public static BaseRestException create(boolean customerData, String pattern, Object... args) {
        return create(pattern, args);
    }

    public static BaseRestException build(String pattern, Object... args) {
        return create(pattern, args);
    }

    public static BaseRestException format(String pattern, Object arg) {
        return create(pattern, arg);
    }
}
