package DrabeTra;

/**
 * Takes the data extensions a loader finds; duplicate marks one added again under its
 * client-qualified name.
 */
public interface ObjectSink {
    void add(DataObjectEntry entry, boolean duplicate) throws BaseRestException;
}
