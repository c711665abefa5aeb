package DrabeTra;

/**
 * Readers of date and time columns, whose text the web API writes in several forms.
 */
public final class ComplexColumnReaders {
    public static ColumnReader create(JobConfig config, ColumnInfo column) {
        // Converts the source value at index to the column's data type, with size -1.
        return (source, index) -> ValueConverter.INSTANCE.convert(source.getObject(index), column.getDataType(), -1, null);
    }
}
