package DrabeTra;

import java.util.Map;

/**
 * A column that the web API's metadata describes (a data extension's field, an attribute, a SOAP
 * object's property), as the table's script declares it.
 */
public class FieldDefinition extends ColumnInfo {
    private boolean filterable = true;

    public FieldDefinition(String name) {
        // Name and label start out equal, and a new column is a string until setType is called.
        super(name, name);
        setType("string");
    }

    public void setName(String name) {
        // Renaming resets the label too.
        this.name = name;
        this.label = name;
    }

    /**
     * The table the column belongs to.
     */
    public void setDataExtensionName(String table) {
        tableName = table;
    }

    public void setCategoryId(String categoryId) {
        setProperty("other:categoryid", categoryId);
    }

    public void setCustomerKey(String customerKey) {
        setProperty("other:decustomerkey", customerKey);
    }

    /**
     * The type by its script name (string, integer, datetime, ...), with that type's size.
     */
    public void setType(String type) {
        // Setting a type resets the column size to that type's default, so setLength or
        // setPrecision must come after setType to keep their value.
        dataType = SqlTypes.typeCode(type);
        columnSize = SqlTypes.defaultSize(dataType);
    }

    public void setPrimaryKey(boolean key) {
        this.key = key;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public void setFilterable(boolean filterable) {
        this.filterable = filterable;
    }

    public boolean isFilterable() {
        return filterable;
    }

    public void setPrecision(String precision) {
        // The precision also becomes the column size, replacing what setType or setLength gave.
        this.precision = StringUtils.toInt(precision, 0);
        columnSize = this.precision;
    }

    public void setLength(int length) {
        columnSize = length;
    }

    public void setScale(String scale) {
        this.scale = StringUtils.toInt(scale, 0);
    }

    public void setProperties(Map<?, ?> values) {
        for (Map.Entry<?, ?> entry : values.entrySet())
            setProperty((String) entry.getKey(), (String) entry.getValue());
    }

    void setProperty(String name, String value) {
        // A null value is skipped, so it never removes or overwrites an earlier one.
        if (value != null)
            properties.put(name, value);
    }
}
