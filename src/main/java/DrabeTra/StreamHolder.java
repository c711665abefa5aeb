package DrabeTra;

/**
 * Keeps an open stream of rows in a StateStore between pages.
 */
public class StreamHolder {
    /**
     * Wrapping the stream lets one StateStore key hold it until the next page reads on.
     */
    public final RowStream stream;

    public StreamHolder(RowStream stream) {
        this.stream = stream;
    }
}
