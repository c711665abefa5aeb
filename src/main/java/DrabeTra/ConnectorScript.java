/*
 * Parses one script's XML text once and keeps what the metadata calls read. It keeps the info
 * element's attributes, its attr children as ColumnInfo, its input and output children as
 * ProcedureColumnInfo, and the set elements as a name-to-value map. Before parsing, a bare '<'
 * inside a quoted attribute value is escaped so the text is well-formed. Only direct children of
 * the root are read, and lookups in the info and set maps ignore case. hasMethod walks the parsed
 * root again each time it is asked.
 */
package DrabeTra;

import java.io.StringReader;
import java.sql.DatabaseMetaData;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * One script of ConnectorSchemas, parsed: the info element with its attr columns and its input and
 * output parameters, the attributes that set elements give, and the script element of each method.
 * Element names are matched without their prefix (rsb: or api:).
 */
public class ConnectorScript {
    private final String name;
    private final String text;
    private final Element root;
    /**
     * The info element's attributes by full name, prefix kept (other:ishidden).
     */
    private final Map<String, String> info = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    /**
     * From the set elements, attr to value; a later set of the same attr replaces an earlier one.
     */
    private final Map<String, String> attributes = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
    private final List<ProcedureColumnInfo> parameters = new ArrayList<ProcedureColumnInfo>();

    public ConnectorScript(String name, String text) throws BaseRestException {
        this.name = name;
        this.text = text;
        try {
            // The whole text is parsed in memory. Any setup or parse failure becomes an error
            // naming the script.
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(escapeAttributeValues(text)))).getDocumentElement();
        } catch (Exception e) {
            throw RestErrors.create("The script of {0} could not be read: {1}", name, e.getMessage());
        }
        // Reads only the root's direct children: info gives the columns and parameters, set gives
        // the attributes, and other elements are left for hasMethod.
        for (Element child : children(root)) {
            if (localName(child).equals("info"))
                readInfo(child);
            else if (localName(child).equals("set"))
                attributes.put(child.getAttribute("attr"), child.getAttribute("value"));
        }
    }

    /**
     * Some scripts hold a bare '<' in an attribute value (other:filters=">,<,>=,<=,="), which XML
     * forbids; it is escaped before the text is parsed.
     */
    private static String escapeAttributeValues(String text) {
        StringBuilder result = new StringBuilder(text.length());
        // A '<' starts a tag and a '>' ends it. A quote opens a value only inside a tag, so
        // apostrophes in text are left alone. Inside a value only '<' is changed: filters="<,>"
        // becomes filters="&lt;,>", which XML accepts.
        boolean inTag = false;
        char quote = 0;
        for (char c : text.toCharArray()) {
            if (quote != 0) {
                if (c == quote)
                    quote = 0;
                else if (c == '<') {
                    result.append("&lt;");
                    continue;
                }
            } else if (inTag && (c == '"' || c == '\''))
                quote = c;
            else if (c == '<')
                inTag = true;
            else if (c == '>')
                inTag = false;
            result.append(c);
        }
        return result.toString();
    }

    private void readInfo(Element element) {
        copyAttributes(element, info);
        for (Element child : children(element)) {
            String kind = localName(child);
            // An attr becomes a table column, its name given both as name and label. An input
            // becomes a procedureColumnIn parameter, and an output a procedureColumnResult one.
            if (kind.equals("attr"))
                columns.add(readColumn(child, new ColumnInfo(child.getAttribute("name"), child.getAttribute("name"))));
            else if (kind.equals("input") || kind.equals("output"))
                parameters.add((ProcedureColumnInfo) readColumn(child, new ProcedureColumnInfo(child.getAttribute("name"),
                    kind.equals("input") ? DatabaseMetaData.procedureColumnIn : DatabaseMetaData.procedureColumnResult)));
        }
    }

    private ColumnInfo readColumn(Element element, ColumnInfo column) {
        // All of the element's attributes are copied first, and the typed fields below read them
        // again. DOM gives "" for a missing attribute, so a missing key, readonly or required
        // reads as false.
        copyAttributes(element, column.properties);
        column.tableName = getTitle();
        column.dataType = SqlTypes.typeCode(element.getAttribute("xs:type"));
        // columnsize falls back to the type's default size, and scale to 0.
        column.columnSize = StringUtils.toInt(element.getAttribute("columnsize"), SqlTypes.defaultSize(column.dataType));
        column.scale = StringUtils.toInt(element.getAttribute("scale"), 0);
        column.key = Boolean.parseBoolean(element.getAttribute("key"));
        column.readOnly = Boolean.parseBoolean(element.getAttribute("readonly"));
        // Key columns are never nullable. To mark a value as required, parameters use required and
        // columns use other:IsRequired.
        column.nullable = !column.key && !Boolean.parseBoolean(element.getAttribute(column instanceof ProcedureColumnInfo ? "required" : "other:IsRequired"));
        column.description = StringUtils.firstNonEmpty(element.getAttribute("desc"), element.getAttribute("description"));
        // hasAttribute keeps an absent default (null) apart from an empty one ("").
        column.defaultValue = element.hasAttribute("default") ? element.getAttribute("default") : null;
        return column;
    }

    private static void copyAttributes(Element element, Map<String, String> target) {
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
            target.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
    }

    static String localName(Element element) {
        String tag = element.getTagName();
        // Drops everything up to the first colon, so rsb:info gives info. With no colon, indexOf
        // is -1 and the whole tag is kept.
        return tag.substring(tag.indexOf(':') + 1);
    }

    static List<Element> children(Element element) {
        // Keeps only element nodes, in document order; text and comment nodes are skipped.
        List<Element> result = new ArrayList<Element>();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++)
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
                result.add((Element) nodes.item(i));
        return result;
    }

    /**
     * The file name it is registered under, such as JOURNEYS.RSD.
     */
    public String getName() {
        return name;
    }

    public String getTitle() {
        // Without a title, the name loses its extension: JOURNEYS.RSD gives JOURNEYS.
        return StringUtils.firstNonEmpty(info.get("title"), name.substring(0, name.lastIndexOf('.')));
    }

    public String getDescription() {
        return StringUtils.firstNonEmpty(info.get("description"), info.get("desc"));
    }

    /**
     * Scripts marked other:ishidden or other:isinternal stay out of the listings.
     */
    public boolean isHidden() {
        return Boolean.parseBoolean(info.get("other:ishidden")) || Boolean.parseBoolean(info.get("other:isinternal"));
    }

    public boolean isProcedure() {
        // Decided by the file extension alone.
        return name.toUpperCase().endsWith(".RSB");
    }

    public List<ColumnInfo> getColumns() {
        return columns;
    }

    public ColumnSet getColumnSet() {
        // A new array on each call, holding the same column objects.
        return new ColumnSet(columns.toArray(new ColumnInfo[0]));
    }

    /**
     * The inputs, then the outputs; the wildcard input "*" is left out.
     */
    public List<ProcedureColumnInfo> getParameters() {
        List<ProcedureColumnInfo> result = new ArrayList<ProcedureColumnInfo>();
        for (ProcedureColumnInfo parameter : parameters)
            if (!parameter.getName().equals("*"))
                result.add(parameter);
        return result;
    }

    /**
     * An attribute that a set element of the script gives, such as XPath or operationName.
     */
    public String getAttribute(String name) {
        return attributes.get(name);
    }

    /**
     * The script's text.
     */
    public String getText() {
        return text;
    }

    Element getRoot() {
        return root;
    }

    /**
     * Whether the script has the elements of a method (POST, MERGE, DELETE...).
     */
    public boolean hasMethod(String method) {
        // Matches only the root's direct script children, comparing method without regard to case.
        // A script element with no method attribute reads as "" and matches no non-empty method.
        for (Element step : children(root))
            if (localName(step).equals("script") && step.getAttribute("method").equalsIgnoreCase(method))
                return true;
        return false;
    }
}
