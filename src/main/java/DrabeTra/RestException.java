/*
 * Builds a BaseRestException whose second argument is the given text.
 */
package DrabeTra;

/**
 * A REST exception.
 */
public class RestException extends BaseRestException {
    public RestException(final String cause) {

        super("", cause);
    }
}
