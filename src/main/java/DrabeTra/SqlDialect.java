package DrabeTra;

/**
 * A SQL dialect: its name, its option flags and the formatter that writes its SQL.
 */
public abstract class SqlDialect implements Cloneable {
    protected final SqlFormatter formatter;
    /**
     * Not final, so a clone keeps the flags as they were at cloning time.
     */
    protected int options;

    protected SqlDialect(SqlFormatter formatter) {
        this.formatter = formatter;
    }

    public void setOptions(int options) {
        this.options = options;
    }

    public abstract String getName();

    public abstract SqlDialect copy();

    /**
     * This is a shallow copy, so the clone shares the same formatter instance.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
