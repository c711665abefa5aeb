package DrabeTra;

/**
 * The events a StreamWriterEngine fires for the results of a statement.
 */
public interface StreamWriterEvents {
    /** One cell of the current row: its column number and text. */
    void onValue(int column, String value);

    /** One column of a result: its number, label and type name. */
    void onPair(int column, String label, String typeName);

    /** The end of a row; a listener sets flags[0] to stop reading rows. */
    void onFlags(String row, boolean[] flags);

    /** A binary cell: its bytes, column label, type name and table. */
    void onBinary(byte[] data, String label, String typeName, String table, boolean[] flags);

    /** A statement's outcome that has no rows, such as its update count. */
    void onText(String text);
}
