/*
 * Serves the metadata and statements of one connection from the script group that the settings'
 * Schema names, under one catalog and one schema. The tables come from the group's rows and then
 * from DynamicTables. Scripts are parsed on first request through getScript and cached by
 * upper-case file name. Both caches last until clearCache, refresh or setRefresh(true). The
 * metadata calls go through findTables and findProcedures, which first match the catalog and
 * schema filters against the single place the settings give. The sign-in, URL values and HTTP
 * client are held here for the request code, which reaches them through getAuth, getHolder and
 * getHttp.
 */
package DrabeTra;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The data source behind a connection: the scripts of the group that the Schema setting names, the
 * tables and views they list, their columns, keys and procedures. Name filters are SQL LIKE
 * patterns (% and _), matched without regard to case; null matches everything.
 */
public class ConnectorDataSource implements SchemaReader, MetadataProvider {
    private final ConnectionSettings settings;
    private final ConnectorSchemas schemas;
    /**
     * Parsed scripts keyed by upper-case file name; getScript fills it and clearCache empties it.
     */
    private final Map<String, ConnectorScript> scripts = new Hashtable<String, ConnectorScript>();
    /**
     * Built by listTables. It is null before the first listing and after clearCache, and
     * findTables uses that null to decide whether it can skip the full listing.
     */
    private List<TableInfo> tables;
    /**
     * Only a flag: open and close change nothing else.
     */
    private boolean open;
    private final AuthInfo auth;
    private final JsonObject holder = new JsonObject();
    /**
     * Made on first use by getHttp; null until then.
     */
    private java.net.http.HttpClient http;

    public ConnectorDataSource(ConnectionSettings settings) throws BaseRestException {
        this.settings = settings;
        // getSchema gives the upper-cased Schema, or REST when it is unset, so the group is chosen
        // once for this object's life.
        this.schemas = ConnectorSchemas.forName(settings.getSchema());
        this.auth = new AuthInfo(settings.get("ClientId"), settings.get("ClientSecret"));
    }

    /**
     * The connection's sign-in: its client pair and token.
     */
    public AuthInfo getAuth() {
        return auth;
    }

    /**
     * The values the connection's URLs are built from once (SubDomain).
     */
    public JsonObject getHolder() {
        return holder;
    }

    /**
     * The connection's HTTP client. Its TLS context is made when the connection first sends, so it
     * trusts the javax.net.ssl.trustStore as it is then.
     */
    public synchronized java.net.http.HttpClient getHttp() throws BaseRestException {
        // Synchronized and checked for null, so concurrent first sends build a single client.
        if (http == null)
            try {
                javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
                // Null managers make init use the default key and trust managers, so server
                // certificates are checked against the default trust store.
                tls.init(null, null, null);
                // NORMAL follows redirects except from HTTPS to HTTP. Timeout is in seconds, 60 by
                // default, and bounds only the connect, not the wait for a response.
                http = java.net.http.HttpClient.newBuilder().followRedirects(java.net.http.HttpClient.Redirect.NORMAL).sslContext(tls)
                    .connectTimeout(java.time.Duration.ofSeconds(settings.getInt("Timeout", 60))).build();
            } catch (java.security.GeneralSecurityException e) {
                throw Errors.wrap(e);
            }
        return http;
    }

    public ConnectionSettings getSettings() {
        return settings;
    }

    /**
     * The parsed script registered under a file name such as JOURNEYS.RSD, or null.
     */
    public ConnectorScript getScript(String fileName) throws BaseRestException {
        // Upper-casing makes the lookup ignore case: journeys.rsd and JOURNEYS.RSD share one cache
        // entry.
        String key = fileName.toUpperCase();
        ConnectorScript script = scripts.get(key);
        // A script of the group is parsed once and cached. A parse failure throws from
        // ConnectorScript, and then nothing is cached.
        if (script == null && schemas.isKnown(key)) {
            script = new ConnectorScript(key, schemas.resolve(key));
            scripts.put(key, script);
        }
        // Otherwise a table that DynamicTables listed is turned into a script and cached under the
        // same key. This calls listTables, which lists the web API's tables if they are not yet
        // cached.
        if (script == null && key.endsWith(".RSD"))
            for (TableInfo table : listTables())
                if (table.getProperty("other:DynamicTableKind") != null && (table.getName() + ".RSD").equalsIgnoreCase(key)) {
                    script = DynamicTables.script(this, table);
                    scripts.put(key, script);
                }
        // Null when neither source knows the name; getTableColumns then gives no columns.
        return script;
    }

    /**
     * The tables (ListTables) and then the views (ListViews) of the group, then the tables found in
     * the web API (DynamicTables).
     */
    public List<TableInfo> listTables() throws BaseRestException {
        // Built once and kept until clearCache. The returned list is the cache itself, so a
        // caller's changes to it alter the cache.
        if (tables == null) {
            List<TableInfo> list = scriptTables();
            list.addAll(DynamicTables.list(this));
            tables = list;
        }
        return tables;
    }

    private List<TableInfo> scriptTables() {
        List<TableInfo> list = new ArrayList<TableInfo>();
        // The outer loop over kinds puts every TABLE row before every VIEW row, each in the
        // group's row order; rows of other kinds are skipped.
        for (String kind : new String[] { "TABLE", "VIEW" })
            for (String[] row : schemas.getRows())
                if (row[0].equals(kind))
                    list.add(tableFromRow(row));
        return list;
    }

    private TableInfo tableFromRow(String[] row) {
        // A row is its kind followed by name/value pairs. For example
        // {"TABLE","title","Journeys","desc","Trips"} gives a TABLE named Journeys described as
        // Trips. A trailing unpaired value is ignored, and with no title pair the name stays null.
        String name = null;
        for (int i = 1; i + 1 < row.length; i += 2)
            if (row[i].equals("title"))
                name = row[i + 1];
        TableInfo table = new TableInfo(name, row[0]);
        table.setCatalog(settings.getCatalog());
        table.setSchema(settings.getSchema());
        for (int i = 1; i + 1 < row.length; i += 2)
            table.setProperty(row[i], row[i + 1]);
        // description is preferred; desc is used only when it is empty.
        table.setDescription(StringUtils.firstNonEmpty(table.getProperty("description"), table.getProperty("desc")));
        return table;
    }

    /**
     * Turns SQL LIKE into a regex: % becomes .*, _ becomes . and every other character is quoted.
     * So "Jour%" matches "journeys", while a dot in the pattern matches only a dot. There is no
     * escape character. A null pattern matches everything, and a null value matches nothing.
     */
    static boolean matches(String pattern, String value) {
        if (pattern == null)
            return true;
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray())
            regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        // DOTALL lets % and _ also match line breaks.
        return value != null && Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value).matches();
    }

    private boolean inPlace(String catalog, String schema) {
        // Unless both filters match the connection's one catalog and one schema, the finders
        // return nothing.
        return matches(catalog, settings.getCatalog()) && matches(schema, settings.getSchema());
    }

    private List<TableInfo> findTables(String catalog, String schema, String table) throws BaseRestException {
        // If the tables are not yet listed and the filter is the exact name of a known script,
        // e.g. Journeys with JOURNEYS.RSD known, only the script rows are searched. A pattern such
        // as Jour%, or a dynamic table's name, goes through listTables instead.
        List<TableInfo> result = new ArrayList<TableInfo>();
        // a table of the scripts, named, needs no listing of the web API
        if (inPlace(catalog, schema))
            for (TableInfo info : tables == null && table != null && schemas.isKnown(table + ".RSD") ? scriptTables() : listTables())
                if (matches(table, info.getName()))
                    result.add(info);
        return result;
    }

    /**
     * The columns of a table, from the attr elements of its script.
     */
    public List<ColumnInfo> getTableColumns(String table) throws BaseRestException {
        ConnectorScript script = getScript(table + ".RSD");
        // The list is the script's own column list, so the loop below sets the table, catalog and
        // schema on the cached ColumnInfo objects. A table with no script gives an empty list.
        List<ColumnInfo> columns = script == null ? new ArrayList<ColumnInfo>() : script.getColumns();
        for (ColumnInfo column : columns) {
            column.catalogName = settings.getCatalog();
            column.schemaName = settings.getSchema();
            column.tableName = table;
        }
        return columns;
    }

    private List<ConnectorScript> findProcedures(String catalog, String schema, String name) throws BaseRestException {
        List<ConnectorScript> result = new ArrayList<ConnectorScript>();
        String[] keys = schemas.getKeys();
        // Sorted so that procedures come out in the order of their file names.
        java.util.Arrays.sort(keys);
        if (inPlace(catalog, schema))
            for (String key : keys) {
                ConnectorScript script = getScript(key);
                // Only .RSB scripts that are not hidden count, and the name filter is matched
                // against the title, not the file name.
                if (script.isProcedure() && !script.isHidden() && matches(name, script.getTitle()))
                    result.add(script);
            }
        return result;
    }

    @Override
    public SchemaReader copy() throws Exception {
        // A new data source on the same settings, with its own empty caches, sign-in and HTTP
        // client.
        return new ConnectorDataSource(settings);
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void open() {
        // Nothing is sent until a request needs the web API.
        open = true;
    }

    @Override
    public void close() {
        open = false;
    }

    @Override
    public CatalogInfo[] getCatalogs() {
        return new CatalogInfo[] { new CatalogInfo(settings.getCatalog()) };
    }

    @Override
    public SchemaInfo[] getSchemas(String schema) {
        return matches(schema, settings.getSchema()) ? new SchemaInfo[] { new SchemaInfo(settings.getCatalog(), settings.getSchema()) } : new SchemaInfo[0];
    }

    @Override
    public SchemaInfo[] getSchemas(String catalog, String schema, String table) {
        // The table filter plays no part; only the catalog and schema are matched.
        return matches(catalog, settings.getCatalog()) ? getSchemas(schema) : new SchemaInfo[0];
    }

    /**
     * restrictions are the table kinds to list (TABLE, VIEW); null lists both.
     */
    @Override
    public TableInfo[] getTables(String catalog, String schema, String table, String[] restrictions) throws Exception {
        // Kinds are compared exactly, so script tables match only the restrictions TABLE and VIEW,
        // written as in the rows. An empty array gives no tables.
        List<TableInfo> result = new ArrayList<TableInfo>();
        for (TableInfo info : findTables(catalog, schema, table))
            if (restrictions == null || java.util.Arrays.asList(restrictions).contains(info.getObjectKind()))
                result.add(info);
        return result.toArray(new TableInfo[0]);
    }

    @Override
    public ColumnInfo[] getColumns(String catalog, String schema, String table, String pattern) throws Exception {
        // Columns come in table order and then script order within each table; a null pattern
        // keeps them all.
        List<ColumnInfo> result = new ArrayList<ColumnInfo>();
        for (TableInfo info : findTables(catalog, schema, table))
            for (ColumnInfo column : getTableColumns(info.getName()))
                if (matches(pattern, column.getName()))
                    result.add(column);
        return result.toArray(new ColumnInfo[0]);
    }

    /**
     * The columns of the tables that match.
     */
    @Override
    public ColumnInfo[] getTables(String catalog, String schema, String table) throws Exception {
        return getColumns(catalog, schema, table, null);
    }

    @Override
    public DataExtensionInfo[] getViews(String catalog, String schema, String view) throws Exception {
        // Views are the tables of kind VIEW.
        return getTables(catalog, schema, view, new String[] { "VIEW" });
    }

    @Override
    public DataExtensionInfo[] getFunctions(String catalog, String schema, String name) throws Exception {
        // Functions are reported as the procedures.
        return getProcedures(catalog, schema, name);
    }

    @Override
    public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception {
        List<PrimaryKeyInfo> result = new ArrayList<PrimaryKeyInfo>();
        for (TableInfo info : findTables(catalog, schema, table)) {
            // The sequence restarts for each table and counts the key columns in script order: if
            // the first and third attr are keys, they get 1 and 2.
            int sequence = 0;
            for (ColumnInfo column : getTableColumns(info.getName()))
                if (column.isKey())
                    result.add(new PrimaryKeyInfo(column, ++sequence));
        }
        return result.toArray(new PrimaryKeyInfo[0]);
    }

    /**
     * The key columns form each table's one index, which is unique.
     */
    @Override
    public IndexInfo[] getIndexes(String catalog, String schema, String table) throws Exception {
        List<IndexInfo> result = new ArrayList<IndexInfo>();
        // Each key column becomes a column of an index named PrimaryKey, at the position of its
        // key sequence.
        for (PrimaryKeyInfo key : getPrimaryKeys(catalog, schema, table))
            result.add(new IndexInfo("PrimaryKey", key.getColumn(), key.getSequence()));
        return result.toArray(new IndexInfo[0]);
    }

    @Override
    public IndexInfo[] getUniqueIndexes(String catalog, String schema, String table) throws Exception {
        return getIndexes(catalog, schema, table);
    }

    private List<ForeignKeyInfo> references(String catalog, String schema, String table) throws Exception {
        List<ForeignKeyInfo> result = new ArrayList<ForeignKeyInfo>();
        // The references property holds Table.Column and is split at the first dot. Customers.Id
        // gives table Customers and column Id, and A.B.C gives table A and column B.C. A value
        // with no dot, or one that starts with a dot, adds nothing.
        for (ColumnInfo column : getColumns(catalog, schema, table, null)) {
            String target = column.getProperty("references");
            if (target != null && target.indexOf('.') > 0)
                result.add(new ForeignKeyInfo(column, target.substring(0, target.indexOf('.')), target.substring(target.indexOf('.') + 1)));
        }
        return result;
    }

    @Override
    public ForeignKeyInfo[] getImportedKeys(String catalog, String schema, String table) throws Exception {
        return references(catalog, schema, table).toArray(new ForeignKeyInfo[0]);
    }

    @Override
    public ForeignKeyInfo[] getExportedKeys(String catalog, String schema, String table) throws Exception {
        List<ForeignKeyInfo> result = new ArrayList<ForeignKeyInfo>();
        // Gathers the references of every table, since a null filter matches all. It keeps those
        // whose referenced table matches, which lists the columns of other tables that point at
        // this one.
        for (ForeignKeyInfo key : references(catalog, schema, null))
            if (matches(table, key.getReferencedTable()))
                result.add(key);
        return result.toArray(new ForeignKeyInfo[0]);
    }

    @Override
    public ProcedureInfo[] getProcedures(String catalog, String schema, String name) throws Exception {
        List<ProcedureInfo> result = new ArrayList<ProcedureInfo>();
        // Each procedure is listed under its script title, in the connection's one catalog and
        // schema.
        for (ConnectorScript script : findProcedures(catalog, schema, name)) {
            ProcedureInfo info = new ProcedureInfo(script.getTitle());
            info.setCatalog(settings.getCatalog());
            info.setSchema(settings.getSchema());
            info.setDescription(script.getDescription());
            result.add(info);
        }
        return result.toArray(new ProcedureInfo[0]);
    }

    /**
     * kind keeps only the parameters of that DatabaseMetaData procedureColumn kind; 0 keeps all.
     */
    @Override
    public ProcedureColumnInfo[] getProcedureColumns(String catalog, String schema, String name, int kind) throws Exception {
        List<ProcedureColumnInfo> result = new ArrayList<ProcedureColumnInfo>();
        // The parameter objects are the script's cached ones, so catalog and schema are set on
        // them in place. For each procedure, inputs come before outputs.
        for (ConnectorScript script : findProcedures(catalog, schema, name))
            for (ProcedureColumnInfo column : script.getParameters())
                if (kind == 0 || column.getKind() == kind) {
                    column.catalogName = settings.getCatalog();
                    column.schemaName = settings.getSchema();
                    result.add(column);
                }
        return result.toArray(new ProcedureColumnInfo[0]);
    }

    /**
     * The statement parsed, with its values bound, and put through the query rewriting.
     */
    @Override
    public QueryStatement prepare(StatementOptions options) throws Exception {
        // Values are bound while parsing, and the normalizer then rewrites the statement in place.
        // The parsed result must be a QueryStatement, or the cast throws ClassCastException.
        FilterSpec statement = SqlParser.parse(options.getSql(), options.getParameters());
        new QueryNormalizer(this).normalize(statement);
        return (QueryStatement) statement;
    }

    /**
     * The columns of a query's result, found by running it.
     */
    @Override
    public ResultSchema describe(QueryStatement statement) throws Exception {
        // The statement is run in full to learn its columns. A run that leaves no result gives no
        // columns.
        CommandContext context = new CommandContext(this);
        statement.run(context);
        return new ResultSchema(context.getResult() == null ? new ColumnInfo[0] : context.getResult().getColumns());
    }

    /**
     * A parameter takes any value, as text.
     */
    @Override
    public ParameterInfo describeParameter(QueryStatement statement, StatementParameter parameter, int affectedRows) {
        // An unnamed parameter is named by its position, e.g. index 2 gives ?2. Every parameter is
        // reported as a VARCHAR input.
        return new ParameterInfo(parameter.getName() != null ? parameter.getName() : "?" + parameter.getIndex(), java.sql.Types.VARCHAR,
            java.sql.DatabaseMetaData.procedureColumnIn);
    }

    @Override
    public void release(QueryStatement statement) {
    }

    /**
     * The web API has no transactions: every change is sent at once, so these have nothing to do.
     */
    @Override
    public void beginTransaction() {
    }

    @Override
    public void commitTransaction() {
    }

    @Override
    public void rollbackTransaction() {
    }

    /**
     * Every column already carries all its script attributes, so there is nothing more to turn on.
     */
    @Override
    public void setExtendedProperties(boolean extendedProperties) {
    }

    @Override
    public void clearCache() {
        // Drops both caches, so the next listing asks DynamicTables again and scripts are parsed
        // anew.
        scripts.clear();
        tables = null;
    }

    /**
     * The state of a listing, as ChildContactsLister resets it: refresh drops the cached metadata;
     * the rows are the cached tables, the columns the cached scripts.
     */
    public void setRefresh(boolean refresh) {
        if (refresh)
            clearCache();
    }

    public List<TableInfo> getRows() {
        // Before any listing this is a new empty list; after one it is the cache itself.
        return tables == null ? new ArrayList<TableInfo>() : tables;
    }

    public java.util.Collection<ConnectorScript> getColumns() {
        // A live view of the cached scripts, so it grows as getScript parses more.
        return scripts.values();
    }

    @Override
    public void refresh() {
        clearCache();
    }

    /**
     * The cached metadata lives as long as the connection; clearCache drops it.
     */
    @Override
    public void setCacheTimeout(int cacheTimeout) {
    }

    @Override
    public String getProductName() {
        return "DrabeTra";
    }

    @Override
    public String getDriverVersion() {
        return "1.0";
    }
}
