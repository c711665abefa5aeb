/*
 * A column reference by name, with an optional alias and table. Its name and column name are the
 * same text, and toString writes t.id, with the alias text appended, for table t and column id.
 */
package DrabeTra;

/**
 * A column of a table by its name, optionally qualified by its table.
 */
public abstract class NamedColumn extends QueryPart {
    protected final String name;
    protected ColumnRef table;

    protected NamedColumn(String name, String alias, ColumnRef table) {
        this.name = name;
        this.alias = alias;
        this.table = table;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getColumnName() {
        return name;
    }

    @Override
    public ColumnRef getTable() {
        return table;
    }

    @Override
    public String toString() {
        return (table == null ? "" : table.getName() + ".") + name + aliasText();
    }
}
