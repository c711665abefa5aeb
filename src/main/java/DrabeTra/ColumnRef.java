package DrabeTra;

import java.util.ArrayList;
import java.util.List;

/**
 * A named reference in a query: an item of a FROM clause (a table or a derived table, with its
 * alias and the joins that hang on it) or the table qualifier of a column. Its name is the alias,
 * or the table's name when it has none.
 */
public class ColumnRef {
    /**
     * catalog and schema are set only by of(); withTable leaves them null.
     */
    private String catalog;
    private String schema;
    private String table;
    private String name;
    private SelectNode subquery;
    private final List<JoinSpec> joins = new ArrayList<JoinSpec>();
    private ColumnRef source;
    private boolean resolved;
    /**
     * Until the builder says otherwise, a reference is a nullable VARCHAR.
     */
    private int dataType = java.sql.Types.VARCHAR;
    private int length;
    private int precision;
    private boolean nullable = true;
    private boolean autoIncrement;

    /**
     * Builds a ColumnRef.
     */
    public static class Builder {
        private final ColumnRef ref = new ColumnRef();

        public Builder name(String name) {
            ref.name = name;
            return this;
        }

        public Builder join(JoinSpec join) {
            ref.joins.add(join);
            return this;
        }

        public Builder subquery(SelectNode subquery) {
            ref.subquery = subquery;
            return this;
        }

        public Builder dataType(int dataType) {
            ref.dataType = dataType;
            return this;
        }

        public Builder length(int length) {
            ref.length = length;
            return this;
        }

        public Builder precision(int precision) {
            ref.precision = precision;
            return this;
        }

        public Builder nullable(boolean nullable) {
            ref.nullable = nullable;
            return this;
        }

        public Builder autoIncrement(boolean autoIncrement) {
            ref.autoIncrement = autoIncrement;
            return this;
        }

        public ColumnRef build() {
            if (ref.name == null)
                ref.name = ref.table;
            return ref;
        }
    }

    public static Builder of(String catalog, String schema, String table) {
        Builder builder = withTable(table);
        builder.ref.catalog = catalog;
        builder.ref.schema = schema;
        return builder;
    }

    public static Builder withTable(String table) {
        Builder builder = new Builder();
        builder.ref.table = table;
        return builder;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getTable() {
        return table;
    }

    public boolean hasTable() {
        return table != null;
    }

    public String getName() {
        return name;
    }

    /**
     * Same as getName: the alias, or the table's name when there is no alias.
     */
    public String getAlias() {
        return name;
    }

    public boolean isSubquery() {
        return subquery != null;
    }

    public SelectNode getSubquery() {
        return subquery;
    }

    public SelectNode getSubSelect() {
        return subquery;
    }

    /**
     * A FROM item that names a table of the data source.
     */
    public boolean isTableName() {
        // A derived table never counts as a table name, even if a table is also set.
        return subquery == null && table != null;
    }

    public List<JoinSpec> getJoins() {
        return joins;
    }

    /**
     * The FROM item a column qualifier stands for, once the query is bound.
     */
    public ColumnRef getSource() {
        return source;
    }

    /**
     * Set when the query is bound, not by the builder.
     */
    void setSource(ColumnRef source) {
        this.source = source;
    }

    /**
     * A FROM item whose table the data source has.
     */
    public boolean isResolved() {
        return resolved;
    }

    void setResolved(boolean resolved) {
        this.resolved = resolved;
    }

    public int getDataType() {
        return dataType;
    }

    public int getLength() {
        return length;
    }

    public int getPrecision() {
        return precision;
    }

    public boolean getNullable() {
        return nullable;
    }

    public boolean getAutoIncrement() {
        return autoIncrement;
    }

    @Override
    public String toString() {
        // The catalog is never printed, and the schema only when it is set.
        StringBuilder text = new StringBuilder(subquery != null ? "(" + subquery + ")" : (schema == null ? "" : schema + ".") + table);
        // The comparison is case-sensitive, so "T AS t" keeps its AS.
        if (name != null && !name.equals(table))
            text.append(" AS ").append(name);
        for (JoinSpec join : joins)
            text.append(' ').append(join);
        return text.toString();
    }
}
