package DrabeTra;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Reads one page of a REST table: configure takes the statement, the table's script and its
 * columns (mode 0: a contact table, whose rows hold values by key; 1: a data extension, whose rows
 * hold keys and values), buildRequest (the subclass) the URL and verb, and fetch sends the request and gives each
 * row at the row path to processRow with its columns filled (a column's value is at its
 * other:aggregate path (one that begins with /), its other:internalname, or its name; an aggregate
 * column keeps its JSON), then onPageEnd.
 */
public abstract class RestHandlerBase {
    protected RestContext context;
    protected JsonObject properties;
    protected SettingsProvider settings;
    protected SelectNode statement;
    protected BaseFilter queryBuilder;
    protected RestRequest opSettings = new RestRequest();
    /**
     * request is what context.execute dispatches on. While it is this RestRequest, execute sends
     * opSettings's URL and verb.
     */
    protected RestRequest request = opSettings;
    protected ColumnSet columnSet;
    protected Hashtable<String, Integer> columnIndexes;
    protected String tableName;
    protected String httpMethod = "get";
    protected String pageNumber = "1";
    protected String nextPageToken;
    protected String requestUrl;
    protected String baseUrl;
    protected String xpath;
    protected String rowPath;
    protected int rowsPerPage;
    protected int rowCount;
    /**
     * -1 means neither a contact table nor a data extension, which is the value until configure
     * runs.
     */
    protected int mode = -1;
    protected boolean journeyMode;
    protected boolean useKeys;

    public abstract void initialize(RestContext context) throws BaseRestException;

    public abstract void buildRequest() throws BaseRestException;

    public abstract void processRow(JsonObject item) throws BaseRestException;

    public void mapColumn(ColumnInfo column) {
    }

    public void onPageEnd(JsonObject lastItem) throws BaseRestException {
    }

    /**
     * Takes what the context holds: the settings, the script's attributes, the statement and the
     * table's columns (with its inputs), and makes the table's request builder.
     */
    public void configure(RestContext context) throws BaseRestException {
        this.context = context;
        this.properties = context.getProperties();
        ConnectorDataSource source = context.getDataSource();
        this.settings = source.getSettings();
        this.statement = (SelectNode) context.getAttribute("query");
        ConnectorScript script = (ConnectorScript) context.getAttribute("script");
        // A statement naming a table replaces the context's script with that table's .RSD script.
        if (statement != null && statement.getTableName() != null)
            script = source.getScript(statement.getTableName() + ".RSD");
        this.tableName = script.getTitle();
        // With no statement, a SELECT * of the table is parsed, so the request builder always gets
        // one.
        if (statement == null)
            statement = (SelectNode) SqlParser.parse("SELECT * FROM [" + tableName + "]", new ArrayList<Object>());
        List<ColumnInfo> columns = new ArrayList<ColumnInfo>(script.getColumns());
        // Input parameters that are not also columns are added as columns, matched without regard
        // to case.
        for (ProcedureColumnInfo input : script.getParameters())
            if (input.isInput() && columns.stream().noneMatch(c -> c.getName().equalsIgnoreCase(input.getName())))
                columns.add(input);
        this.columnSet = new ColumnSet(columns.toArray(new ColumnInfo[0]));
        this.baseUrl = JsonRequestBuilder.buildUrl(settings, source.getHolder(), 1);
        this.xpath = properties.get("XPath");
        this.journeyMode = StringUtils.equalsIgnoreCase(tableName, "JourneyActivities");
        this.rowPath = journeyMode ? "/activities" : null;
        this.queryBuilder = QueryFactory.create(context, tableName, true);
        this.mode = ContactNameUtils.isAttributeSetOrContact(tableName) ? 0 : ContactNameUtils.isDataExtensionObjectOf(settings, tableName) ? 1 : -1;
        this.useKeys = mode == 0;
        queryBuilder.setContext(context);
        queryBuilder.setColumns(columnSet);
        if (statement != null)
            queryBuilder.process(statement);
    }

    /**
     * Sends the page's request and hands on its rows.
     */
    public void fetch() throws BaseRestException {
        // The page is set before buildRequest so the URL it builds carries the paging.
        queryBuilder.setPage(rowsPerPage, pageNumber);
        buildRequest();
        opSettings.setUrl(requestUrl);
        opSettings.setMethod(httpMethod);
        // With a row path, XPath is left as it was (by default "/json", the document root).
        if (StringUtils.isEmpty(rowPath))
            opSettings.setXPath(xpath);
        columnIndexes = new Hashtable<String, Integer>();
        ColumnInfo[] columns = columnSet.getColumns();
        for (int i = 0; i < columns.length; i++) {
            // Names are keyed in lower case. Two names differing only in case keep the later
            // index.
            columnIndexes.put(columns[i].getName().toLowerCase(), i);
            mapColumn(columns[i]);
        }
        // This must be set before execute, whose default path reads "OpSettings".
        context.setObject("OpSettings", opSettings);
        rowCount = 0;
        JsonObject last = null;
        for (JsonObject raw : context.execute(request, properties)) {
            // The item is the context's output row, not a new object, and it is written again for
            // each raw row.
            JsonObject item = context.getOutput();
            item.remove("*");
            for (ColumnInfo column : columns)
                item.set(column.getName(), valueOf(raw, column));
            // Raw keys go in after the columns, and only where no column already set them, so
            // column values win.
            for (String name : raw.keys())
                if (item.indexOf(name) < 0)
                    item.put(name, raw.get(name));
            rowCount++;
            last = item;
            processRow(item);
        }
        // A page with no rows gives onPageEnd null.
        onPageEnd(last);
    }

    private String valueOf(JsonObject raw, ColumnInfo column) {
        // An explicit column path wins. For example, "/json/items/keys/id" reads the raw key
        // "keys_id".
        String mapped = opSettings.getColumns().get(column.getName());
        if (mapped != null)
            return raw.get(mapped.replaceFirst("^.*/(keys|values)/", "$1_"));
        String prefix = StringUtils.isEmpty(rowPath) ? "" : rowPath.substring(1) + "_";
        String aggregate = column.getProperty("other:aggregate");
        // For example, aggregate "/activities/name" gives "activities_name", and row path
        // "/activities" then strips the prefix "activities_", leaving "name". Otherwise dots
        // become underscores, so "a.b" gives "a_b".
        String path = StringUtils.startsWith(aggregate, "/", false) ? aggregate.substring(1).replace('/', '_')
            : StringUtils.firstNonEmpty(column.getProperty("other:internalname"), column.getName()).replace('.', '_');
        if (StringUtils.startsWith(path, prefix, true))
            path = path.substring(prefix.length());
        return raw.get(path);
    }
}
