package DrabeTra;

/**
 * The base of the cursors over a row source, which is also their delegate.
 */
public abstract class CursorBase extends FilteredSourceBase {
    protected RowProvider source;

    protected CursorBase(RowProvider source, CursorOptions config) {
        super(config, new SourceOptions(source));
        this.source = source;
    }

    /**
     * The base is marked closed before the delegate is dropped; after close, source is null.
     */
    public void close() throws Exception {
        markClosed();
        source = null;
    }
}
