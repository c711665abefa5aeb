package DrabeTra;

/**
 * A ResponseParser under its other name: execute is open.
 */
public class RequestBuilder extends ResponseParser {
    public RequestBuilder(RestContext context, boolean strict) {
        super(context, strict);
    }

    public void execute() {
        // Executing does no more than open does in ResponseParser.
        open();
    }
}
