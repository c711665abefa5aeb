package DrabeTra;

/**
 * A column paired with presentation settings. It starts with an empty prefix and enabled set to
 * true; suffix and default start null.
 */
public class ContextHolder {
    private ColumnInfo context;
    public String prefix = "";
    public String suffix;
    public boolean enabled = true;
    public String defaultValue;

    public ContextHolder(ColumnInfo context) {
        this.context = context;
    }

    public ColumnInfo getContext() {
        return context;
    }

    public void setContext(ColumnInfo context) {
        this.context = context;
    }
}
