package DrabeTra;

/**
 * The driver's checked error: a code (empty when the error has none) and the message the user sees.
 */
public class BaseRestException extends Exception {
    private final String code;

    public BaseRestException(String code, String message) {
        super(message);
        // The code is kept as given; an empty code means none, and BaseRequestBuilder reports 400
        // then.
        this.code = code;
    }

    public BaseRestException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
