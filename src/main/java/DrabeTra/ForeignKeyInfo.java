/*
 * Holds one foreign-key link as three final values, which JdbcMetaData reads when it lists
 * imported and exported keys.
 */
package DrabeTra;

/**
 * A column that references a column of another table (the script's references="Table.Column").
 */
public class ForeignKeyInfo {
    private final ColumnInfo column;
    /**
     * The referenced table and column are plain names that fill PKTABLE_NAME and PKCOLUMN_NAME.
     */
    private final String referencedTable;
    private final String referencedColumn;

    public ForeignKeyInfo(ColumnInfo column, String referencedTable, String referencedColumn) {
        this.column = column;
        this.referencedTable = referencedTable;
        this.referencedColumn = referencedColumn;
    }

    public ColumnInfo getColumn() {
        return column;
    }

    public String getReferencedTable() {
        return referencedTable;
    }

    public String getReferencedColumn() {
        return referencedColumn;
    }
}
