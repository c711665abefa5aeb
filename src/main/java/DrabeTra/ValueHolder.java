package DrabeTra;

/**
 * A value of a statement as text, with the column it is for.
 */
public class ValueHolder {
    public ColumnInfo column;
    public Object rawValue;
    private String text;

    public String getText() {
        return text;
    }

    public String getValue() {
        return text;
    }

    public void setValue(String value) {
        this.text = value;
    }

    public ColumnInfo getColumn() {
        return column;
    }
}
