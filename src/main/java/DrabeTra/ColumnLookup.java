package DrabeTra;

/**
 * Finds the column of a row source that a query part reads.
 */
public class ColumnLookup {
    private final RowTable source;

    public ColumnLookup(RowTable source) {
        this.source = source;
    }

    /**
     * The column a part names, read through the given FROM item (or any, when null); null when
     * the source has none.
     */
    public ColumnInfo findColumn(ColumnRef table, QueryPart part) {
        // The part's own qualifier comes before the alias of the given FROM item.
        String qualifier = part.getTable() != null ? part.getTable().getName() : table == null ? null : table.getAlias();
        // A part without a name finds no column.
        int index = part.getName() == null ? -1 : source.indexOf(qualifier, part.getName());
        return index < 0 ? null : source.getColumns()[index];
    }
}
