package DrabeTra;

/**
 * An operation that a script calls by name: it reads the context's input item and gives its
 * output rows through the context.
 */
public interface RestOperation {
    /**
     * The context must hold the input item and the data source.
     */
    void execute(RestContext context) throws BaseRestException;

    String getName();
}
