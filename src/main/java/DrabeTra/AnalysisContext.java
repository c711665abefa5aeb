package DrabeTra;

/**
 * The settings the pushdown analysis reads, and the scope of a statement's conditions.
 */
public class AnalysisContext implements SettingsProvider {
    private final ConnectionSettings settings;

    public AnalysisContext(ConnectionSettings settings) {
        this.settings = settings;
    }

    @Override
    public String get(String name) {
        // Reads and writes go straight to the connection settings, so a setValue here changes them
        // for the connection.
        return settings.get(name);
    }

    @Override
    public void setValue(String name, String value) {
        settings.setValue(name, value);
    }

    public ConditionScope scopeOf(TableQuery query) {
        // The scope is keyed on the table name alone.
        return new ConditionScope(query.getTableName());
    }
}
