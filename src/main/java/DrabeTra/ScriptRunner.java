package DrabeTra;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.w3c.dom.Element;

/**
 * Runs a connector script for a method (GET, POST, MERGE, DELETE, or none for a procedure). It
 * knows the elements the scripts use: set (an attribute of the script, or item.attribute of an
 * item), call op=... out=... (the op's rows, each bound to the out item while the call's own
 * elements run), push (an item, or all the rows of an op) and script method=... (the elements
 * of one method). An op is found by the end of its name, after the vendor's prefix: the longest
 * registered ending (restadoSelect before adoSelect).
 */
public class ScriptRunner {
    /**
     * Keys ignore case, so registering a name again in another case replaces the earlier entry.
     */
    private static final Map<String, RestOperation> OPERATIONS = new TreeMap<String, RestOperation>(String.CASE_INSENSITIVE_ORDER);
    private final CommandContext command;
    private final ConnectorDataSource source;
    private final Object query;

    static {
        // The map key carries the ado prefix, while the operation gets the bare name.
        for (String name : new String[] { "ListTables", "ListViews", "ListColumns" })
            register("ado" + name, new SchemaOperations(name));
        for (String name : new String[] { "coreListIndexes", "coreClearMetadataCache" })
            register(name, new SchemaOperations(name));
        // restadoSelect and adoSelect both end in adoSelect. find picks the longer, so an op
        // ending in restadoSelect goes to RestSelect, not SoapSelect.
        register("restadoSelect", new RestSelect());
        register("adoSelect", new SoapSelect());
        register("adoTestConnection", new ConnectionTest());
        register("restadoExecuteOperation", new OperationDispatcher());
        register("adoExecuteOperation", new SoapCreate());
        register("adoCreateSchema", new SchemaOperations("CreateSchema"));
        register("coreInstallLicense", new SchemaOperations("coreInstallLicense"));
        for (String name : new String[] { "Insert", "Update", "Delete" })
            register("restado" + name, new WriteOperation(name));
        register("adoInsert", new SoapCreate("Create"));
        for (String name : new String[] { "Update", "Delete" })
            register("ado" + name, new SoapCreate(name));
    }

    /**
     * query is the statement the script runs for (a SelectNode for GET), or null.
     */
    public ScriptRunner(CommandContext command, Object query) {
        this.command = command;
        this.source = command.getDataSource();
        this.query = query;
    }

    static void register(String name, RestOperation operation) {
        OPERATIONS.put(name, operation);
    }

    static RestOperation find(String op) {
        // Every key is tried. "myrestadoSelect" ends in both adoSelect (9 letters) and
        // restadoSelect (13), and the 13-letter key wins. Gives null when no key matches.
        String best = null;
        for (String key : OPERATIONS.keySet())
            if (op.toLowerCase().endsWith(key.toLowerCase()) && (best == null || key.length() > best.length()))
                best = key;
        return best == null ? null : OPERATIONS.get(best);
    }

    /**
     * The input item of a query on one table: each column that the WHERE sets to a literal with =,
     * at the top level of its ANDs.
     */
    static JsonObject inputs(SelectNode query) {
        JsonObject input = new JsonObject();
        if (query != null)
            collect(query.getCondition(), input);
        return input;
    }

    /**
     * Only ANDs are walked; an OR, a NOT or any other condition adds nothing. The column must be
     * on the left and the literal on the right. A literal that is a variable is skipped.
     */
    private static void collect(Condition condition, JsonObject input) {
        if (condition instanceof BooleanCombination && ((BooleanCombination) condition).getOperator() == LogicalOp.And) {
            collect(((BooleanCombination) condition).getLeft(), input);
            collect(((BooleanCombination) condition).getRight(), input);
        } else if (condition instanceof ComparisonPredicate && ((ComparisonPredicate) condition).getOperator() == ComparisonOp.EQUAL
            && ((ComparisonPredicate) condition).getLeft() instanceof ColumnExpr && ((ComparisonPredicate) condition).getRight() instanceof Literal
            && !((Literal) ((ComparisonPredicate) condition).getRight()).isVariable())
            input.set(((ComparisonPredicate) condition).getColumnName(), ((Literal) ((ComparisonPredicate) condition).getRight()).getText());
    }

    /**
     * The rows the script pushes for the method, given its input item.
     */
    public List<JsonObject> run(ConnectorScript script, String method, JsonObject input) throws BaseRestException {
        JsonObject properties = new JsonObject();
        // Item names ignore case. _input holds the input item and is the default input of each op.
        Map<String, JsonObject> items = new TreeMap<String, JsonObject>(String.CASE_INSENSITIVE_ORDER);
        items.put("_input", input);
        List<JsonObject> pushed = new ArrayList<JsonObject>();
        // properties is shared by the whole run, so a set before a call is seen by that call's
        // operation.
        run(script.getRoot(), script, method, properties, items, pushed);
        return pushed;
    }

    private void run(Element element, ConnectorScript script, String method, JsonObject properties, Map<String, JsonObject> items,
        List<JsonObject> pushed) throws BaseRestException {
        for (Element step : ConnectorScript.children(element)) {
            switch (ConnectorScript.localName(step)) {
                case "set":
                    set(step.getAttribute("attr"), step.getAttribute("value"), properties, items);
                    break;
                case "script":
                    // A null method matches no script block, so a procedure runs only the elements
                    // outside such blocks.
                    if (step.getAttribute("method").equalsIgnoreCase(method))
                        run(step, script, method, properties, items, pushed);
                    break;
                case "call":
                    for (JsonObject row : operation(step, script, properties, items)) {
                        // The out item stays bound to the last row after the loop, so later steps
                        // see it. If the op gives no rows, it is left unchanged.
                        items.put(step.getAttribute("out"), row);
                        // The call's children run once per row, with the same method.
                        run(step, script, method, properties, items, pushed);
                    }
                    break;
                case "push":
                    if (step.hasAttribute("op"))
                        pushed.addAll(operation(step, script, properties, items));
                    else
                        pushed.add(items.get(step.getAttribute("item")));
                    break;
                // Elements with other names are ignored, together with their children.
                default:
                    break;
            }
        }
    }

    private static void set(String attr, String value, JsonObject properties, Map<String, JsonObject> items) {
        int dot = attr.indexOf('.');
        // Both dot > 0 and a known item are needed. "_input.id" sets id on the input item. "x.id"
        // with no item x, or ".id", sets a script property of that whole name.
        if (dot > 0 && items.containsKey(attr.substring(0, dot)))
            items.get(attr.substring(0, dot)).set(attr.substring(dot + 1), value);
        else
            properties.set(attr, value);
    }

    private List<JsonObject> operation(Element step, ConnectorScript script, JsonObject properties, Map<String, JsonObject> items)
        throws BaseRestException {
        String op = step.getAttribute("op");
        RestOperation operation = find(op);
        if (operation == null)
            throw RestErrors.create("The operation {0} of {1} is not supported.", op, script.getTitle());
        // The input attribute names the item the op reads; without it, _input is used.
        JsonObject input = items.get(step.hasAttribute("input") ? step.getAttribute("input") : "_input");
        RestContext context = new RestContext(input, properties);
        context.setAttribute("datasource", source);
        context.setAttribute("connection", source.getSettings());
        context.setAttribute("script", script);
        context.setAttribute("query", query);
        context.setAttribute("command", command);
        // Each op gets a new context and a new StateStore, but the same properties.
        context.setAttribute("StateStore", new StateStore());
        operation.execute(context);
        // These are the rows the op produced, which call iterates and push adds.
        return context.getRows();
    }
}
