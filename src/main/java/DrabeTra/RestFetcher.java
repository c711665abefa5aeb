package DrabeTra;

/**
 * A RestOperation under its other names: fetchDelivery is execute, getSourceName getName.
 */
public interface RestFetcher extends RestOperation {
    /**
     * Implementations give fetchDelivery and getSourceName; execute and getName forward to them.
     */
    void fetchDelivery(RestContext context) throws BaseRestException;

    String getSourceName();

    @Override
    default void execute(RestContext context) throws BaseRestException {
        fetchDelivery(context);
    }

    @Override
    default String getName() {
        return getSourceName();
    }
}
