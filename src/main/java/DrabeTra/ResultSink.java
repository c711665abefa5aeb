package DrabeTra;

/**
 * Takes what a table listing finds: each item of its own request, and each data extension, as a
 * table.
 */
public interface ResultSink extends ObjectSink {
    /**
     * Takes each item of the listing's own request as a table.
     */
    void onResult(JsonObject data) throws BaseRestException;

    void addExtension(ExtensionRef extension, boolean duplicate) throws BaseRestException;

    @Override
    default void add(DataObjectEntry entry, boolean duplicate) throws BaseRestException {
        addExtension(entry, duplicate);
    }
}
