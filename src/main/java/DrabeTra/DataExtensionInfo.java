package DrabeTra;

import java.util.Map;
import java.util.TreeMap;

/**
 * A table, view or procedure of the data source: its name, kind, place and description, and the
 * properties its listing gave it (read without regard to case).
 */
public class DataExtensionInfo {
    private final String name;
    private String objectKind;
    private String catalog;
    private String schema;
    private String description;
    /**
     * "ViewId" and "viewId" are one key. A null name throws, since the comparator cannot compare
     * null.
     */
    private final Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public DataExtensionInfo(String name, String objectKind) {
        this.name = name;
        this.objectKind = objectKind;
    }

    public String getName() {
        return name;
    }

    /**
     * TABLE, VIEW or PROCEDURE.
     */
    public String getObjectKind() {
        return objectKind;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The catalog, schema and object name the web API's metadata places the table under.
     */
    public String getClientSpace() {
        // The same values as getCatalog, getSchema and getName.
        return catalog;
    }

    public String getTableSpace() {
        return schema;
    }

    public String getObjectName() {
        return name;
    }

    /**
     * Null when the listing gave no such property.
     */
    public String getCategoryId() {
        return getProperty("other:categoryid");
    }

    public String getCustomerKey() {
        return getProperty("other:decustomerkey");
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }
}
