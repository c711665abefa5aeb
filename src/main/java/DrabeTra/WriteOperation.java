package DrabeTra;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The insert, update and delete ops of the REST tables' scripts (POST, MERGE and DELETE): the
 * table's JsonRequestBuilder sends one request a row of the statement's values (an update's with
 * the keys its WHERE sets), and each result row is pushed; a row the web API refused fails the
 * statement with the API's message (a contact result's description). An attribute set's rows (an
 * UPSERT) go as contacts' attribute values; its DELETE, of one contact by its id or key, as the
 * contacts' delete.
 */
public class WriteOperation implements RestOperation {
    private final String name;

    public WriteOperation(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void execute(RestContext context) throws BaseRestException {
        TableQuery statement = (TableQuery) context.getAttribute("query");
        CommandContext command = (CommandContext) context.getAttribute("command");
        ColumnSet columns = ((ConnectorScript) context.getAttribute("script")).getColumnSet();
        // Checked before any request is built, so its level can refuse a contact DELETE below.
        KeyColumnGuard guard = KeyColumnGuard.check(context, statement);
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.setSession(new WriteSession(command, statement, columns), statement.getTableName());
        builder.initialize(context);
        JsonObject keys = ScriptRunner.inputs(statement);
        for (ColumnInfo column : columns.getColumns()) {
            // Only the first key column becomes the entry key.
            if (column.isKey() && builder.entryKey == null)
                builder.entryKey = column.getName();
            // Only an UPDATE binds keys, and only those its WHERE gave a value.
            if (column.isKey() && statement.getCommand() == CommandType.UPDATE && keys.get(column.getName()) != null)
                builder.bindField(column, keys.get(column.getName()));
        }
        List<String> names = new ArrayList<String>();
        for (QueryPart column : statement.getSelectList())
            names.add(column.getColumnName());
        List<ExpressionList<Condition>> rows = statement.getRows();
        // A statement with no rows still sends one request with no values, as a DELETE by its
        // WHERE does.
        if (rows.isEmpty())
            rows = List.of(new ExpressionList<Condition>());
        Vector<JsonObject> responses = new Vector<JsonObject>();
        // Refused before any request is sent, so nothing is deleted unless the guard's level is
        // Complete.
        if (builder.contactMode && statement.getCommand() == CommandType.DELETE && guard.level != SupportLevel.Complete)
            throw RestErrors.create("A contact is deleted by one condition on its Contact ID or Contact Key.");
        if (builder.contactMode)
            builder.processAttributeRows(new ResultReader(names, rows, command), new RequestContext(), statement);
        else
            builder.processRows(new ResultReader(names, rows, command), new RequestContext(), responses);
        // Attribute rows leave responses empty and report in resultTable, so an empty responses
        // falls back to it.
        for (JsonObject result : responses.isEmpty() ? builder.resultTable : responses) {
            // The first refused row throws; the rows after it are not added to the context.
            if ("false".equalsIgnoreCase(result.get("Success")))
                throw new BaseRestException(result.get("ErrorStatusCode"), StringUtils.firstNonEmpty(result.get("ErrorDescription"), result.get("ErrorMessage")));
            context.getRows().add(result);
        }
    }
}
