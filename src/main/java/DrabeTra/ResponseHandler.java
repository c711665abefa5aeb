package DrabeTra;

import java.util.ArrayList;

/**
 * Reads the response of an operation's request from the context's output, and its rows.
 */
public interface ResponseHandler {
    /**
     * Reads the operation's response from the context's output.
     */
    void handleResponse(RestContext context) throws BaseRestException;

    /**
     * The rows come as JSON objects.
     */
    void handleRows(ArrayList<JsonObject> rows) throws BaseRestException;
}
