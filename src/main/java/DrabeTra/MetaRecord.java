package DrabeTra;

/**
 * A metadata record handed to a Callback2.
 */
public interface MetaRecord {
}
