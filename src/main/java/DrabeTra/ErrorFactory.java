package DrabeTra;

import java.text.MessageFormat;

/**
 * Makes the exceptions of described errors.
 */
public final class ErrorFactory {
    public static BaseRestException create(ErrorBuilder error) {
        // The type's name goes where FieldResponse puts the HTTP status. The numeric code and the
        // properties are not passed on.
        return new BaseRestException(error.type.name(), error.message);
    }

    /**
     * An error of a statement kind (such as UpdateStatement) with a message pattern.
     */
    public static BaseRestException create(String statement, String pattern, Object[] arguments) {
        // Quotes are doubled for the same reason as in ErrorBuilder.Builder.withMessage, so an
        // apostrophe prints as written.
        return new BaseRestException(statement, MessageFormat.format(pattern.replace("'", "''"), arguments));
    }

    /**
     * The kind of an error a read may end on instead of failing: "server" for the web API's own
     * failures (a status of 500 or more); null for any other.
     */
    public static String classify(Exception e) {
        // Only a three-digit code starting with 5 counts: "503" does, but "5030" and "404" do not.
        return e instanceof BaseRestException && ((BaseRestException) e).getCode() != null
            && ((BaseRestException) e).getCode().matches("5\\d\\d") ? "server" : null;
    }
}
