package DrabeTra;

/**
 * The table a statement's conditions are about.
 */
public class ConditionScope {
    /**
     * Set once at construction and never changed.
     */
    private final String tableName;

    public ConditionScope(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }
}
