package DrabeTra;

/**
 * A RestOperation that starts in the operation's context as an ExecutionContext.
 */
public interface ContentStep extends RestOperation {
    void start(ExecutionContext context) throws BaseRestException;

    @Override
    default void execute(RestContext context) throws BaseRestException {
        // The RestContext is passed on as the ExecutionContext that start takes.
        start(context);
    }

    @Override
    default String getName() {
        // null: a content step has no operation name.
        return null;
    }
}
