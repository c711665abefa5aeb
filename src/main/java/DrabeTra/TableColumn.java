package DrabeTra;

/**
 * A column of a table with its full place (schema and catalog) as a select item.
 */
public class TableColumn extends NamedColumn {
    private final String schema;
    private final String catalog;

    /**
     * Schema and catalog are stored as given, null included; the column, alias and table go to
     * NamedColumn.
     */
    public TableColumn(String column, String alias, ColumnRef table, String schema, String catalog) {
        super(column, alias, table);
        this.schema = schema;
        this.catalog = catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getCatalog() {
        return catalog;
    }
}
