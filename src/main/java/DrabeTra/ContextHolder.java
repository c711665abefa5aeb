/*
 * Wraps a replaceable ColumnInfo together with public prefix, suffix, enabled flag and default
 * value; prefix starts empty and enabled starts true.
 */
package DrabeTra;

public class ContextHolder {
    private ColumnInfo column;
    public String prefix = "";
    public String suffix;
    public boolean enabled = true;
    public String defaultValue;

    public ContextHolder(ColumnInfo column) {
        this.column = column;
    }

    public ColumnInfo getColumn() {
        return column;
    }

    public void setColumn(ColumnInfo column) {
        this.column = column;
    }
}
