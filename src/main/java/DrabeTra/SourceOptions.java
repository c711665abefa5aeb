package DrabeTra;

/**
 * What a row source is built over: the source it passes its calls to.
 */
public class SourceOptions {
    /**
     * Set once and not checked, so it holds whatever the constructor was given, null included.
     */
    private final Object delegate;

    public SourceOptions(Object delegate) {
        this.delegate = delegate;
    }

    public Object getDelegate() {
        return delegate;
    }
}
