package DrabeTra;

/**
 * Collects what a loader loads, for a FieldRetriever to run.
 */
public class FieldCollector {
    private final FieldLoader loader;

    /**
     * settings is not kept; only the loader is used.
     */
    public FieldCollector(ConnectionSettings settings, FieldLoader loader) {
        this.loader = loader;
    }

    public void collect() throws Exception {
        loader.load();
    }
}
