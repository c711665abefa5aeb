package DrabeTra;

/**
 * Reads one column of the current row of a source as the column's type.
 */
public interface ColumnReader {
    /**
     * Throws whatever reading or converting the value throws.
     */
    Object read(RowProvider source, int index) throws Exception;
}
