package DrabeTra;

import java.util.ArrayList;
import java.util.List;

/**
 * A listing of the web API's tables: load GETs the url that prepareRequest sets, and gives each
 * item at xPath to onResult, which adds its table. name is the one table asked for (null: all).
 */
public abstract class BaseDataExtensionSource {
    protected String url;
    protected String xPath;
    protected String name;
    protected String baseUrl;
    protected ConnectionSettings connection;
    protected RestContext context;
    protected final List<TableDefinition> tables = new ArrayList<TableDefinition>();
    protected boolean useTableNameQuoting;

    public void setUp(RestContext context, String name) {
        this.context = context;
        this.connection = context.getDataSource().getSettings();
        this.name = name;
    }

    public abstract String getDescription();

    public abstract void prepareRequest() throws BaseRestException;

    public abstract void onResult(JsonObject data) throws BaseRestException;

    public void load() throws BaseRestException {
        // The base URL is set before prepareRequest, so a subclass can build url from it.
        baseUrl = JsonRequestBuilder.buildUrl(connection, context.getDataSource().getHolder(), 1);
        // prepareRequest must set both url and xPath, which the request below uses.
        prepareRequest();
        // Items reach onResult in response order; tables build up across loads until reset.
        for (JsonObject item : JsonObject.parse(FieldResponse.exchange(context.getDataSource(), "get", url, null, true), xPath))
            onResult(item);
    }

    public void reset() throws BaseRestException {
        // Only the tables are cleared; url, xPath and name stay.
        tables.clear();
    }

    public List<TableDefinition> getTables() {
        return tables;
    }
}
