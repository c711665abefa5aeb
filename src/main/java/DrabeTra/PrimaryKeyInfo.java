package DrabeTra;

/**
 * A key column of a table with its place in the key.
 */
public class PrimaryKeyInfo {
    private final ColumnInfo column;
    /**
     * The place in the key, stored as given; its range and duplicates are not checked.
     */
    private final int sequence;

    public PrimaryKeyInfo(ColumnInfo column, int sequence) {
        this.column = column;
        this.sequence = sequence;
    }

    public ColumnInfo getColumn() {
        return column;
    }

    public int getSequence() {
        return sequence;
    }
}
