package DrabeTra;

import java.util.ArrayList;
import java.util.List;

/**
 * A task that finds the columns of dynamic tables: the one named by filterName, or every table of
 * the schema (filterName null). run() prepares and executes it and gives outputFields.
 */
public abstract class BaseTask {
    protected String filterName;
    protected DataExtensionInfo resolvedInfo;
    protected RestContext root;
    protected Metadata metadata;
    protected String tableName;
    protected String schemaName;
    protected final List<FieldDefinition> outputFields = new ArrayList<FieldDefinition>();
    protected boolean transformNames;
    protected boolean upperCase;

    public void setUp(RestContext root, String table) {
        this.root = root;
        this.filterName = table;
        this.tableName = table;
        this.metadata = new Metadata(root.getDataSource());
        this.schemaName = root.getDataSource().getSettings().getSchema();
    }

    public abstract void prepare() throws BaseRestException;

    public abstract void handleResult(JsonObject response) throws BaseRestException;

    public abstract void execute() throws BaseRestException;

    public List<FieldDefinition> run() throws BaseRestException {
        prepare();
        execute();
        return outputFields;
    }

    protected String toLower(String name) {
        return StringUtils.toLower(name);
    }

    /**
     * Called once outputFields holds every field.
     */
    protected void finish() throws BaseRestException {
    }

    /**
     * The data source's tables, as the task looks them up.
     */
    public static class Metadata {
        private final ConnectorDataSource source;

        Metadata(ConnectorDataSource source) {
            this.source = source;
        }

        public String getCatalog() {
            return source.getSettings().getCatalog();
        }

        public String getSchemaName() {
            return source.getSettings().getSchema();
        }

        /**
         * The tables (and views, unless tablesOnly) whose names match the pattern (null: all).
         */
        public Tables getTables(String catalog, String schema, String table, boolean tablesOnly) throws BaseRestException {
            Tables tables = new Tables();
            try {
                for (TableInfo info : source.getTables(catalog, schema, table, tablesOnly ? new String[] { "TABLE" } : null))
                    tables.add(info);
            } catch (Exception e) {
                throw Errors.wrap(e);
            }
            return tables;
        }
    }

    public static class Tables extends ArrayList<DataExtensionInfo> {
        @Override
        public DataExtensionInfo[] toArray() {
            return toArray(new DataExtensionInfo[0]);
        }
    }
}
