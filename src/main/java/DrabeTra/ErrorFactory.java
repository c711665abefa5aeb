package DrabeTra;

import java.text.MessageFormat;

/**
 * Makes the exceptions of described errors.
 */
public final class ErrorFactory {
    public static BaseRestException create(ErrorBuilder error) {
        return new BaseRestException(error.type.name(), error.message);
    }

    /**
     * An error of a statement kind (such as UpdateStatement) with a message pattern.
     */
    public static BaseRestException create(String statement, String pattern, Object[] arguments) {
        return new BaseRestException(statement, MessageFormat.format(pattern.replace("'", "''"), arguments));
    }
}
