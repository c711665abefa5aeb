package DrabeTra;

/**
 * Takes the raw response of the request an ExecutionContext sent for it: the output row, with
 * the response's text as its "response".
 */
public interface ResponseStep {
    /**
     * The output row is the context's current row, already holding "response".
     */
    void onResult(JsonObject output) throws BaseRestException;

    String getDescription();
}
