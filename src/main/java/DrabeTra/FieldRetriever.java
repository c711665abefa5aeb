package DrabeTra;

/**
 * Runs a collector's loader; with failOnError false a failed load is passed over.
 */
public class FieldRetriever {
    private final FieldCollector collector;

    public FieldRetriever(ConnectionSettings settings, FieldCollector collector) {
        this.collector = collector;
    }

    /**
     * With failOnError false any exception from the collector, checked or unchecked, is dropped
     * and retrieve returns normally.
     */
    public void retrieve(boolean failOnError) throws BaseRestException {
        try {
            collector.collect();
        } catch (Exception e) {
            if (failOnError)
                throw Errors.wrap(e);
        }
    }
}
