package DrabeTra;

/**
 * A value a statement gives a column: a filter's value (with its operator) or a value to write
 * (with the JSON path it is written to).
 */
public class FieldValue {
    private String name;
    private String value;
    private ComparisonOp operator;
    private ColumnInfo column;
    /**
     * Only setXPath sets this. The four-argument constructor leaves it null, so a filter's value
     * has no path.
     */
    private String xpath;

    /**
     * Every field starts null. Operator has no setter, so a value built here keeps a null
     * operator.
     */
    public FieldValue() {
    }

    public FieldValue(String name, String value, ComparisonOp operator, ColumnInfo column) {
        this.name = name;
        this.value = value;
        this.operator = operator;
        this.column = column;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ComparisonOp getOperator() {
        return operator;
    }

    public ColumnInfo getColumn() {
        return column;
    }

    public void setColumn(ColumnInfo column) {
        this.column = column;
    }

    public String getXPath() {
        return xpath;
    }

    public void setXPath(String xpath) {
        this.xpath = xpath;
    }
}
