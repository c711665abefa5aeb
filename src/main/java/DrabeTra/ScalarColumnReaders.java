package DrabeTra;

/**
 * Readers of the columns that hold single values (text, numbers, booleans).
 */
public final class ScalarColumnReaders {
    public static ColumnReader create(JobConfig config, ColumnInfo column) {
        // Each read converts the source value to the column's declared data type.
        return (source, index) -> ValueConverter.INSTANCE.convert(source.getObject(index), column.getDataType(), -1, null);
    }
}
