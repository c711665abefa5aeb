package DrabeTra;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * What one statement runs in: the connection's data source and SQL functions, and, once it ran,
 * its rows or the count of rows it changed. cancel() stops it at its next row.
 */
public class CommandContext implements ExecutionContext {
    private final ConnectorDataSource source;
    private final FunctionRegistry functions;
    private RowTable result;
    private final List<JsonObject> results = new ArrayList<JsonObject>();
    private int updateCount = -1;
    private List<JsonObject> written = new ArrayList<JsonObject>();
    /**
     * volatile because cancel() may be called from a thread other than the one running the
     * statement.
     */
    private volatile boolean cancelled;

    public CommandContext(ConnectorDataSource source) {
        this.source = source;
        this.functions = new FunctionRegistry(source);
    }

    public ConnectorDataSource getDataSource() {
        return source;
    }

    public FunctionRegistry getFunctions() {
        return functions;
    }

    /**
     * Runs a statement: a query's rows become the result; an INSERT (or UPSERT), UPDATE or DELETE
     * runs its table's script (POST, MERGE or DELETE), and the rows it wrote are the count.
     */
    public void execute(FilterSpec statement) throws Exception {
        // Checked before SelectNode, since a call is not run as a query.
        if (statement instanceof ProcedureCall) {
            result = call((ProcedureCall) statement);
            return;
        }
        if (!(statement instanceof SelectNode))
            throw RestErrors.create("The statement is not supported: {0}", statement);
        // A write reaches this point only if it is also a SelectNode.
        if (!(statement instanceof TableQuery)) {
            result = select((SelectNode) statement);
            return;
        }
        TableQuery write = (TableQuery) statement;
        ConnectorScript script = tableScript(write.getTableName());
        // Any command other than INSERT, UPSERT or UPDATE is run as DELETE.
        String method = write.getCommand() == CommandType.INSERT || write.getCommand() == CommandType.UPSERT ? "POST"
            : write.getCommand() == CommandType.UPDATE ? "MERGE" : "DELETE";
        if (!script.hasMethod(method))
            throw RestErrors.create("The table '{0}' does not support {1}.", script.getTitle(), write.getCommand());
        // When the row fails the WHERE, no script runs.
        if (passes(write, script))
            written = new ScriptRunner(this, write).run(script, method, new JsonObject());
        // Stays -1 for a query; for a write it is the number of rows the script pushed.
        updateCount = written.size();
    }

    /**
     * Whether the row an UPDATE or DELETE names by its key passes its whole WHERE: where the WHERE
     * holds more than the key's equalities, the row is read first.
     */
    private boolean passes(TableQuery write, ConnectorScript script) throws Exception {
        JsonObject inputs = ScriptRunner.inputs(write);
        int keys = 0;
        for (ColumnInfo column : script.getColumns())
            if (column.isKey() && inputs.get(column.getName()) == null)
                return true;
            else if (column.isKey())
                keys++;
        // With key Id, "Id = 1" is not read first, but "Id = 1 AND Name = 'x'" has 2 conjuncts
        // against 1 key and is.
        if (write.getCondition() == null || conjuncts(write.getCondition()) <= keys)
            return true;
        // The read uses the write's own FROM and WHERE; any matching row lets the write go ahead.
        SelectNode read = new SelectNode(write.getText());
        read.setFromClause(write.getFromClause());
        read.getSelectList().add(new StarPart(null));
        read.setCondition(write.getCondition());
        return !select(read).getRows().isEmpty();
    }

    private static int conjuncts(Condition condition) {
        // Only AND is split, so an OR counts as a single conjunct.
        return condition instanceof BooleanCombination && ((BooleanCombination) condition).getOperator() == LogicalOp.And
            ? conjuncts(((BooleanCombination) condition).getLeft()) + conjuncts(((BooleanCombination) condition).getRight()) : 1;
    }

    public RowTable select(SelectNode query) throws Exception {
        return QueryExecutor.select(query, this);
    }

    @Override
    public List<JsonObject> getResultList() {
        return results;
    }

    public RowTable getResult() {
        return result;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    /**
     * The rows the write pushed (each written row's Id), as the statement's generated keys.
     */
    public RowTable getGeneratedKeys() throws Exception {
        List<String> names = new ArrayList<String>();
        // The columns are every name any written row has, in first-seen order: rows {Id} and {Id,
        // Etag} give Id, Etag.
        for (JsonObject row : written)
            for (String name : row.keys())
                if (!names.contains(name))
                    names.add(name);
        ColumnInfo[] columns = new ColumnInfo[names.size()];
        for (int i = 0; i < columns.length; i++)
            columns[i] = new ColumnInfo(names.get(i), names.get(i));
        return rows(columns, written, new JsonObject());
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * The value of a variable (@@Name or @Name): the connection setting of that name.
     */
    public Object getVariable(String name) {
        // One or two leading @ are stripped: "@@version" and "@version" both read the setting
        // "version".
        return source.getSettings().get(name.replaceFirst("^@@?", ""));
    }

    /**
     * The rows of a FROM item: a derived table's rows, or the rows the table's script gives. The
     * query, when given, is the one the rows are for, which the script's operation may filter at
     * the server.
     */
    public RowTable readTable(ColumnRef item, SelectNode query) throws Exception {
        if (item.isSubquery())
            return relabel(select(item.getSubquery()), item.getAlias());
        if ("INFORMATION_SCHEMA".equalsIgnoreCase(item.getSchema()))
            return informationSchema(item, query);
        ConnectorScript script = tableScript(item.getTable());
        List<ColumnInfo> declared = new ArrayList<ColumnInfo>(script.getColumns());
        // Script inputs that are not also columns are added as pseudo columns, so a query can give
        // them in its WHERE.
        for (ProcedureColumnInfo input : script.getParameters())
            if (input.isInput() && indexOf(declared, input.getName()) < 0)
                declared.add(input);
        ColumnInfo[] columns = new ColumnInfo[declared.size()];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = ColumnMetadata.of(declared.get(i), i, item.getAlias());
            columns[i].tableName = script.getTitle();
            if (declared.get(i) instanceof ProcedureColumnInfo)
                columns[i].properties.put("pseudo", "true");
        }
        // The query's inputs go to the script and also fill the pseudo columns of each row.
        JsonObject input = ScriptRunner.inputs(query);
        return rows(columns, new ScriptRunner(this, query).run(script, "GET", input), input);
    }

    private ConnectorScript tableScript(String table) throws BaseRestException {
        ConnectorScript script = source.getScript(table + ".RSD");
        // A script marked as a procedure is refused as a table.
        if (script == null || script.isProcedure())
            throw RestErrors.create("The table '{0}' does not exist.", table);
        return script;
    }

    /**
     * The records a script pushed as rows of the columns, each value converted to its column's
     * type; a pseudo column the record lacks takes the input's value.
     */
    private static RowTable rows(ColumnInfo[] columns, List<JsonObject> records, JsonObject input) throws Exception {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (JsonObject record : records) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                String value = record.get(columns[i].getName());
                if (value == null && columns[i].getProperty("pseudo") != null)
                    value = input.get(columns[i].getName());
                // Scripts push text, so every value is converted from VARCHAR.
                row[i] = ValueConverter.INSTANCE.convert(value, columns[i].getDataType(), Types.VARCHAR, null);
            }
            rows.add(row);
        }
        return new RowTable(columns, rows);
    }

    /**
     * Runs a procedure's script with the call's inputs (by name, or by position in the order of
     * the script's inputs; an input not given takes its default); its outputs are the rows.
     */
    private RowTable call(ProcedureCall call) throws Exception {
        ConnectorScript script = source.getScript(call.getName() + ".RSB");
        if (script == null)
            throw RestErrors.create("The procedure '{0}' does not exist.", call.getName());
        List<ProcedureColumnInfo> inputs = new ArrayList<ProcedureColumnInfo>();
        List<ColumnInfo> outputs = new ArrayList<ColumnInfo>();
        for (ProcedureColumnInfo parameter : script.getParameters())
            if (parameter.isInput())
                inputs.add(parameter);
            else
                outputs.add(parameter);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < call.getValues().size(); i++) {
            String name = call.getInputNames().get(i);
            // A named value may come at any position; a positional one past the script's inputs is
            // an error, e.g. three positional values against two inputs.
            if (name == null && i >= inputs.size())
                throw RestErrors.create("The procedure {0} takes {1} inputs.", script.getTitle(), inputs.size());
            names.add(name != null ? name : inputs.get(i).getName());
        }
        // The values are evaluated as a single row, so next() is called once before reading.
        ResultReader values = new ResultReader(names, List.of(call.getValues()), this);
        values.next();
        JsonObject input = new JsonObject();
        for (int i = 0; i < names.size(); i++)
            input.set(names.get(i), values.getString(i));
        for (ProcedureColumnInfo parameter : inputs)
            if (input.get(parameter.getName()) == null && parameter.getDefaultValue() != null)
                input.set(parameter.getName(), parameter.getDefaultValue());
            else if (input.get(parameter.getName()) == null && !parameter.isNullable())
                throw RestErrors.format("The required {0} input is missing.", parameter.getName());
        ColumnInfo[] columns = new ColumnInfo[outputs.size()];
        for (int i = 0; i < columns.length; i++)
            columns[i] = ColumnMetadata.of(outputs.get(i), i, null);
        // The method is empty: a procedure's script is run as a whole, not through GET, POST,
        // MERGE or DELETE.
        return rows(columns, new ScriptRunner(this, call).run(script, "", input), input);
    }

    /**
     * INFORMATION_SCHEMA.TABLES and COLUMNS, from the data source's metadata; a TABLE_NAME the
     * query sets with = narrows them to one table.
     */
    private RowTable informationSchema(ColumnRef item, SelectNode query) throws Exception {
        boolean tables = item.getTable().equalsIgnoreCase("TABLES");
        if (!tables && !item.getTable().equalsIgnoreCase("COLUMNS"))
            throw RestErrors.create("The table 'INFORMATION_SCHEMA.{0}' does not exist.", item.getTable());
        // Null when the query does not set TABLE_NAME, and is then passed on as a null table
        // pattern.
        String table = ScriptRunner.inputs(query).get("TABLE_NAME");
        String[] names = tables ? new String[] { "TABLE_CATALOG", "TABLE_SCHEMA", "TABLE_NAME", "TABLE_TYPE" }
            : new String[] { "TABLE_CATALOG", "TABLE_SCHEMA", "TABLE_NAME", "COLUMN_NAME", "ORDINAL_POSITION", "DATA_TYPE", "IS_NULLABLE" };
        ColumnInfo[] columns = new ColumnInfo[names.length];
        for (int i = 0; i < names.length; i++) {
            columns[i] = new ColumnInfo(names[i], names[i]);
            columns[i].dataType = names[i].equals("ORDINAL_POSITION") ? Types.INTEGER : Types.VARCHAR;
            columns[i].tableAlias = item.getAlias();
        }
        List<Object[]> rows = new ArrayList<Object[]>();
        for (TableInfo info : source.getTables(null, null, table, null)) {
            if (tables)
                rows.add(new Object[] { info.getCatalog(), info.getSchema(), info.getName(), info.getObjectKind() });
            else {
                // ORDINAL_POSITION counts from 1 again for each table.
                int position = 0;
                for (ColumnInfo column : source.getTableColumns(info.getName()))
                    rows.add(new Object[] { info.getCatalog(), info.getSchema(), info.getName(), column.getName(), ++position,
                        SqlTypes.getTypeName(column.getDataType()), column.isNullable() ? "YES" : "NO" });
            }
        }
        return new RowTable(columns, rows);
    }

    /**
     * Matches names without regard to case, as ColumnSet does.
     */
    private static int indexOf(List<ColumnInfo> columns, String name) {
        for (int i = 0; i < columns.size(); i++)
            if (columns.get(i).getName().equalsIgnoreCase(name))
                return i;
        return -1;
    }

    private static RowTable relabel(RowTable table, String alias) {
        ColumnInfo[] columns = new ColumnInfo[table.getColumns().length];
        // Each column is made again under the derived table's alias, so outer qualifiers resolve
        // to it.
        for (int i = 0; i < columns.length; i++)
            columns[i] = ColumnMetadata.of(table.getColumns()[i], i, alias);
        return new RowTable(columns, table.getRows());
    }
}
