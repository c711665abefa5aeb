package DrabeTra;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tables the driver finds in the web API rather than in its scripts: with Schema=REST the
 * attribute sets and data extensions that ChildContactsLister lists, with Schema=SOAP the SOAP
 * objects (keyed by their ID, or ObjectID). Each gets a script made here (its select op, the upsert
 * and delete of an attribute set, the writes a SOAP object's columns allow), whose columns
 * ExecutionTask finds.
 */
final class DynamicTables {
    static final String[] SOAP_OBJECTS = { "DataExtension", "DataFolder", "List", "Portfolio", "Send", "Subscriber", "SubscriberList" };

    static List<TableInfo> list(ConnectorDataSource source) throws BaseRestException {
        List<TableInfo> tables = new ArrayList<TableInfo>();
        // With SOAP the list is fixed and the web API is not called.
        if (source.getSettings().getSchema().equals("SOAP"))
            for (String name : SOAP_OBJECTS) {
                TableDefinition table = new TableDefinition(name);
                table.setCatalog(source.getSettings().getCatalog());
                table.setSchema(source.getSettings().getSchema());
                table.setDescription("The SOAP object " + name + ".");
                table.setProperty("other:DynamicTableKind", "0");
                // Either ID or ObjectID keys the object.
                table.setProperty("other:PrimaryKey", "ID,ObjectID");
                tables.add(table);
            }
        else {
            ChildContactsLister lister = new ChildContactsLister();
            // The lister gets a fresh context that holds only the data source and its settings.
            lister.setUp(context(source), null);
            lister.load();
            tables.addAll(lister.getTables());
        }
        return tables;
    }

    static ConnectorScript script(ConnectorDataSource source, TableInfo table) throws BaseRestException {
        boolean soap = source.getSettings().getSchema().equals("SOAP");
        // A REST table is always readable; a SOAP object gets its GET below, from
        // CREATESCHEMA.RSB.
        String methods = soap ? "" : "<script method=\"GET\"><push op=\"restadoSelect\" /></script>";
        if (ContactNameUtils.isContactsAttributeSet(table.getName()))
            methods += "<script method=\"POST\"><push op=\"restadoInsert\" /></script><script method=\"DELETE\"><push op=\"restadoDelete\" /></script>";
        // The XPath value is escaped to keep the attribute well-formed.
        String xpath = table.getProperty("XPath") == null ? "" : "<set attr=\"XPath\" value=\"" + XmlWriter.escape(table.getProperty("XPath")) + "\" />";
        ExecutionTask task = new ExecutionTask();
        task.setUp(context(source), table.getName());
        StringBuilder columns = new StringBuilder();
        // The columns are found before the script exists, and they serve both the attr elements
        // and the SOAP writes.
        List<FieldDefinition> found = task.run();
        for (ColumnInfo column : found)
            attr(columns, column);
        // a SOAP object is read, and takes the writes some column of it allows, with the ops that
        // the SOAP group's CreateSchema hands the schemas it writes
        String[] method = { "GET", "POST", "MERGE", "DELETE" };
        CommandType[] command = { CommandType.SELECT, CommandType.INSERT, CommandType.UPDATE, CommandType.DELETE };
        // A method is added at most once, when any one column allows it. GET is always added.
        for (int i = 0; soap && i < method.length; i++)
            for (ColumnInfo column : found)
                if (command[i] == CommandType.SELECT || FilterXmlBuilder.isOperationAllowed(command[i], column)) {
                    // The op comes from the matching CREATESCHEMA.RSB input, for example
                    // "_input.mergeop" for MERGE.
                    methods += "<script method=\"" + method[i] + "\"><push op=\"" + source.getScript("CREATESCHEMA.RSB")
                        .getAttribute("_input." + method[i].toLowerCase() + "op") + "\" /></script>";
                    break;
                }
        // The script's name is the table's in upper case: "Subscriber" becomes "SUBSCRIBER.RSD".
        return new ConnectorScript(table.getName().toUpperCase() + ".RSD", "<script>"
            + "<info title=\"" + XmlWriter.escape(table.getName()) + "\" description=\"" + XmlWriter.escape(table.getDescription()) + "\">"
            + columns + "</info>" + xpath + methods + "</script>");
    }

    /**
     * A column as the attr element of a script, so that the script's text (which CreateSchema
     * writes) holds it.
     */
    private static void attr(StringBuilder xml, ColumnInfo column) {
        Map<String, String> attributes = new LinkedHashMap<String, String>();
        attributes.put("name", column.getName());
        // The column's own properties can replace name. The attributes set after this line win
        // over them.
        attributes.putAll(column.properties);
        attributes.put("xs:type", SqlTypes.getTypeName(column.getDataType()));
        attributes.put("columnsize", String.valueOf(column.getColumnSize()));
        attributes.put("scale", String.valueOf(column.getScale()));
        attributes.put("key", String.valueOf(column.isKey()));
        attributes.put("readonly", String.valueOf(column.isReadOnly()));
        // Required means not a key and not nullable, so key columns are never marked required.
        attributes.put("other:IsRequired", String.valueOf(!column.isKey() && !column.isNullable()));
        if (column.getDescription() != null)
            attributes.put("desc", column.getDescription());
        xml.append("<attr");
        // Attributes come out in the order they were inserted, with each value escaped.
        attributes.forEach((name, value) -> xml.append(' ').append(name).append("=\"").append(XmlWriter.escape(value)).append('"'));
        xml.append(" />");
    }

    private static RestContext context(ConnectorDataSource source) {
        // Only the data source and its settings are set, as the lister and ExecutionTask read
        // them.
        RestContext context = new RestContext(new JsonObject(), new JsonObject());
        context.setAttribute("datasource", source);
        context.setAttribute("connection", source.getSettings());
        return context;
    }
}
