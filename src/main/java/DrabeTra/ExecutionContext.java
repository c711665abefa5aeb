package DrabeTra;

/**
 * What a SQL function or an operation runs in.
 */
public interface ExecutionContext {
    /**
     * The rows of results the statement's writes gave.
     */
    java.util.List<JsonObject> getResultList();
}
