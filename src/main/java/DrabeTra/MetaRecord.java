package DrabeTra;

/**
 * A metadata record handed to a MetaRecordHandler.
 */
public interface MetaRecord {
}
