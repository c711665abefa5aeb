package DrabeTra;

import java.util.Map;
import java.util.TreeMap;

/**
 * One column of a table or result, or one parameter of a procedure: its place, its SQL type and
 * the script attributes it was declared with (read without regard to case).
 */
public class ColumnInfo {
    String catalogName;
    String schemaName;
    String tableName;
    String name;
    String label;
    int dataType = java.sql.Types.VARCHAR;
    int columnSize;
    int scale;
    boolean key;
    boolean readOnly;
    boolean nullable = true;
    String description;
    String defaultValue;
    final Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public ColumnInfo(String name, String label) {
        this.name = name;
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public String getColumnName() {
        return name;
    }

    public String getColumnLabel() {
        return label == null ? name : label;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * The java.sql.Types code.
     */
    public int getDataType() {
        return dataType;
    }

    public int getColumnSize() {
        return columnSize;
    }

    public int getScale() {
        return scale;
    }

    public boolean isKey() {
        return key;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isNullable() {
        return nullable;
    }

    public String getDescription() {
        return description;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * A script attribute of the column, such as other:filters; null when it has none.
     */
    public String getProperty(String name) {
        return properties.get(name);
    }
}
