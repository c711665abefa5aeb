package DrabeTra;

/**
 * What a SQL function or an operation runs in. A statement's context gives the rows of results
 * its writes gave; an operation's context (RestContext) gives the rest too.
 */
public interface ExecutionContext {
    /**
     * The rows of results the statement's writes gave.
     */
    java.util.List<JsonObject> getResultList();

    /**
     * These defaults throw for what only an operation has, so a statement's context needs to
     * override nothing but getResultList.
     */
    default JsonObject getInputs() {
        throw new UnsupportedOperationException("Only an operation has inputs.");
    }

    default ConnectionSettings getSettings() {
        throw new UnsupportedOperationException("Only an operation has settings.");
    }

    /**
     * Returns null for every name unless it is overridden.
     */
    default Object getObject(String name) {
        return null;
    }

    /**
     * Sends a request for a step, which then takes the response.
     */
    default void execute(FieldResponse response, JsonObject inputs, ResponseStep step) throws BaseRestException {
        // A statement's context cannot send requests; only an operation's context overrides this.
        throw new UnsupportedOperationException("Only an operation sends requests.");
    }

    /**
     * Ends the operation's row.
     */
    default void complete() {
    }
}
