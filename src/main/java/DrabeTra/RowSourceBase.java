package DrabeTra;

/**
 * The base of the row sources that wrap another source (the delegate).
 */
public abstract class RowSourceBase {
    protected Object delegate;

    protected RowSourceBase(SourceOptions options) {
        // A null options leaves the source with no delegate.
        this.delegate = options == null ? null : options.getDelegate();
    }

    /**
     * Once closed, getColumnCount gives 0, since the delegate is dropped.
     */
    public void markClosed() throws Exception {
        delegate = null;
    }

    public int getColumnCount() {
        try {
            // Gives 0 when there is no delegate, when it is not a RowProvider, or when reading its
            // metadata fails.
            return delegate instanceof RowProvider ? ((RowProvider) delegate).getMetadata().length : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
