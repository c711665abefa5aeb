package DrabeTra;

/**
 * Writes the rows of an INSERT, UPDATE, UPSERT or DELETE to the web API, one request a row, with
 * the table's request builder giving each request's path and verb. A failed request is an error
 * whose message the response gives.
 */
public abstract class BaseRequestBuilder {
    protected String[] jsonPaths;
    protected String[] errorCodePaths;
    protected FieldResponse fieldResponse;
    protected ResultTable resultTable;
    protected BaseFilter queryBuilder;
    protected WriteSession session;
    protected WriteSession request;
    protected String objectName;
    protected RestContext context;
    protected SettingsProvider config;
    protected String baseUrl;
    protected String xpath;
    protected String rowTag;
    protected String entryKey;
    protected DataExtensionInfo tableInfo;
    protected ResponseBuilder responseBuilder = new ResponseBuilder();

    /**
     * Takes the statement to write and its table.
     */
    public void setSession(WriteSession session, String objectName) {
        this.session = session;
        // request and session are the same object.
        this.request = session;
        this.objectName = objectName;
    }

    public abstract void initialize() throws BaseRestException;

    /**
     * Takes the context's settings and script attributes, and the table's columns and statement
     * into the request builder.
     */
    public void initialize(RestContext context) throws BaseRestException {
        this.context = context;
        this.config = new ScriptSettings(context);
        // initialize() must set queryBuilder, which the lines below use.
        initialize();
        queryBuilder.setContext(context);
        // Columns are set before the statement, as the walk resolves names against them.
        queryBuilder.setColumns(session.getTableColumns());
        queryBuilder.process(session.getStatement());
    }

    public boolean isSupported(CommandType operation) {
        // UPSERT and SELECT are false here.
        return operation == CommandType.INSERT || operation == CommandType.UPDATE || operation == CommandType.DELETE;
    }

    /**
     * The JSON of the item the statement's key names (the columns its WHERE sets with =, and the
     * key columns it writes), as the web API holds it now: its single-item endpoint, with the
     * keys that the path does not take as their URL filters.
     */
    public String readRequestJson(PagedQueryHandler handler) throws BaseRestException {
        java.util.List<QueryParam> params = new java.util.ArrayList<QueryParam>();
        JsonObject keys = ScriptRunner.inputs(session.getStatement());
        for (FieldValue value : queryBuilder.getValues().values())
            if (value.getColumn() != null && value.getColumn().isKey() && keys.get(value.getColumn().getName()) == null)
                keys.set(value.getColumn().getName(), value.getValue());
        for (String name : keys.keys()) {
            ColumnInfo column = session.getTableColumns().getColumn(name);
            // A column's other:filterName names its parameter when set; names that are not columns
            // stay as they are.
            params.add(new QueryParam(column == null ? name : StringUtils.defaultIfEmpty(column.getProperty("other:filterName"), name), keys.get(name)));
        }
        String path = ConditionResolver.buildPath(params, TableDefinitions.ENDPOINTS.get(TableDefinitions.findTableType(null, objectName))
            .get(TableDefinitions.SELECT_SINGLE), context);
        // Parameters still named as a table column are dropped; the rest, under a filterName or a
        // non-column input, go into the query string.
        params.removeIf(param -> session.getTableColumns().getColumn(param.name) != null);
        return FieldResponse.exchange(context.getDataSource(), "get", baseUrl + path + ConditionResolver.buildQueryString(params), null, true);
    }

    /**
     * Sends one row's request: the body the response builder holds (a delete's: the request
     * builder's JSON body, if any), to the request builder's path with its verb; each row the
     * response gives back is a result.
     */
    public void processRowsInternal(FieldResponse response, SettingsProvider config, RequestContext requestContext, ResponseBuilder builder)
        throws BaseRestException {
        RestQueryBuilder rest = (RestQueryBuilder) queryBuilder;
        boolean delete = session.getOperation() == CommandType.DELETE;
        String text;
        try {
            String path = queryBuilder.getPath();
            // a delete whose builder wrote a JSON body (the contacts') posts it
            String body = !delete ? builder.body : rest.jsonBody.isEmpty() ? null : rest.getJsonBody();
            // A delete with no body uses DELETE; otherwise the builder's verb, POST when it has
            // none.
            String method = delete && body == null ? "delete" : rest.getHttpMethod() != null ? rest.getHttpMethod() : "post";
            text = FieldResponse.exchange(context.getDataSource(), method, baseUrl + path, body, true);
        } catch (BaseRestException e) {
            // The failure is recorded as a result row, with its message and its code (400 when
            // empty), before it is rethrown.
            JsonObject failed = new JsonObject();
            JsonObject data = new JsonObject();
            data.set("message", e.getMessage());
            data.set("errorcode", StringUtils.defaultIfEmpty(e.getCode(), "400"));
            copyResult(failed, data);
            resultTable.add(failed);
            throw e;
        }
        JsonObject[] rows = JsonObject.parse(text, StringUtils.isEmpty(builder.rowTag) ? "/json" : "/json/" + builder.rowTag);
        for (JsonObject data : rows) {
            // A row with no id takes it from entryKey: for a delete from the statement's inputs,
            // otherwise from the response row.
            if (data.get("id") == null && builder.entryKey != null)
                data.set("id", delete ? ScriptRunner.inputs(session.getStatement()).get(builder.entryKey) : data.get(builder.entryKey));
            JsonObject result = new JsonObject();
            copyResult(result, data);
            resultTable.add(result);
            session.getExecutionContext().getResultList().add(result);
        }
        // At least one affected row is counted even when the response has no rows: 0 rows count 1,
        // 3 count 3.
        requestContext.addAffectedRows(Math.max(1, rows.length));
    }

    /**
     * The result of one written row: its Id and Success, or the error.
     */
    public abstract void copyResult(JsonObject response, JsonObject data) throws BaseRestException;
}
