package DrabeTra;

public interface Callback2 {
    /**
     * Handles one metadata record; may throw any exception.
     */
    public void handle(MetaRecord metaRecord) throws Exception;
}
