package DrabeTra;

/**
 * The base of the record callbacks (RecordSink).
 */
public interface RecordHandler {
}
