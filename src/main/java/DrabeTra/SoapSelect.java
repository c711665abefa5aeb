package DrabeTra;

import java.util.ArrayList;

/**
 * The select op of the SOAP tables (adoSelect): a Retrieve of the table's object, page by page,
 * with every column's property and, when FilterRule allows it whole, the WHERE as the Filter
 * that FilterXmlBuilder writes; the SQL engine evaluates the WHERE on the rows either way.
 */
public class SoapSelect implements RestOperation {
    @Override
    public String getName() {
        return "Select";
    }

    @Override
    public void execute(RestContext context) throws BaseRestException {
        ConnectorDataSource source = context.getDataSource();
        ConnectorScript script = (ConnectorScript) context.getAttribute("script");
        SelectNode query = (SelectNode) context.getAttribute("query");
        ColumnSet columns = script.getColumnSet();
        // The table is always read whole, with its title bracketed as one name and no bound
        // parameters.
        SelectNode read = (SelectNode) SqlParser.parse("SELECT * FROM [" + script.getTitle() + "]", new ArrayList<Object>());
        // Only the WHERE is carried over; ordering and limits of the query are not.
        if (query != null)
            read.setCondition(query.getCondition());
        FilterRule rule = new FilterRule();
        rule.setUp(source.getSettings(), columns);
        FilterXmlBuilder xml = new FilterXmlBuilder(read, columns);
        JsonObject request = RetrieveRequest.soapRequest(context);
        request.set("ObjectType", script.getTitle());
        request.set("SelectedFields", xml.buildSelectXml());
        // The Filter is sent only when the rule pushes the condition. Otherwise it is empty and
        // every row comes back for the SQL engine to filter.
        request.set("CriteriaFilters", rule.plan(read).getPushedCondition() == null ? "" : xml.buildFilterXml());
        request.set("Options", xml.buildOptionsXml(source.getSettings().getInt("PageSize", 2500)));
        // Status is reset to OK before each page, so an empty page ends the loop. Only the last
        // row's OverallStatus of MoreDataAvailable asks for another page.
        for (String status = "MoreDataAvailable"; status.equalsIgnoreCase("MoreDataAvailable");) {
            status = "OK";
            for (JsonObject row : context.execute(new RetrieveRequest(), request)) {
                for (ColumnInfo column : columns.getColumns())
                    context.getOutput().set(column.getName(), row.get(JsonRequestBuilder.getInternalName(column).replace('.', '_')));
                context.emitRow();
                status = row.get("OverallStatus");
                // The last row's _requestid becomes the QueryLocator of the next page's request.
                request.set("QueryLocator", row.get("_requestid"));
            }
        }
    }
}
