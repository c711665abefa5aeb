package DrabeTra;

/**
 * How a paged source reads: the factory of its page loaders, what they read, and whether a
 * classified error (ErrorFactory.classify) ends the data instead of failing the read.
 */
public class SourceConfig {
    final LoaderFactory loaderFactory;
    final Object queryInfo;
    /**
     * When true, a classified error ends the data the way a last page would, instead of failing
     * the read.
     */
    final boolean continueOnError;

    public SourceConfig(LoaderFactory loaderFactory, Object queryInfo, boolean continueOnError) {
        this.loaderFactory = loaderFactory;
        this.queryInfo = queryInfo;
        this.continueOnError = continueOnError;
    }
}
