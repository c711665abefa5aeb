/*
 * Reads the column list of one Data Extension over REST and turns each returned field into a
 * FieldDefinition. The load method passes this source, together with the connection, to a
 * FieldCollector and then starts a FieldRetriever. fetchFields builds a GET request from baseUrl
 * and the extension's object ID, runs it through the shared RestContext, and appends one
 * definition per JSON item to the fields list. Each call to fetchFields appends to that list and
 * never clears it, and fetchRows returns no data.
 */
package DrabeTra;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Resolves the columns of a Data Extension from /data/v1/customobjects/{objectId}/fields.
 */
public class DataExtensionFieldSource implements ImportSource, FieldLoader {
    /**
     * Shared REST context: fetchFields puts its request into it under "OpSettings" and then
     * executes through it.
     */
    private final RestContext restContext;

    private final JsonObject config;

    private final DataExtensionInfo dataExtension;

    private final ConnectionSettings connection;

    private final String baseUrl;

    private final int position;

    /**
     * Filled only by fetchFields; getFields hands out this same list object.
     */
    private final ArrayList<FieldDefinition> fields = new ArrayList<FieldDefinition>();

    DataExtensionFieldSource(RestContext restContext, JsonObject config, DataExtensionInfo dataExtension,
                             ConnectionSettings connection, String baseUrl, int position) {
        this.restContext = restContext;
        this.config = config;
        this.dataExtension = dataExtension;
        this.connection = connection;
        this.baseUrl = baseUrl;
        this.position = position;
    }

    public ArrayList<FieldDefinition> getFields() {
        return this.fields;
    }

    public int getPosition() {
        return this.position;
    }

    @Override
    public String getName() {
        // The source is named by its position number turned into a string.
        return StringUtils.intToString(this.position);
    }

    @Override
    public void load(ExecutionContext context) throws Exception {
        // The collector is given this source as its loader; retrieve is started with true.
        FieldCollector collector = new FieldCollector(this.connection, this);
        FieldRetriever fieldRetriever = new FieldRetriever(this.connection, collector);
        fieldRetriever.retrieve(true);
    }

    @Override
    public void fetchFields() throws Exception {
        // Without an object ID no URL can be formed, so this fails before any request is sent.
        String objectId = this.dataExtension.getProperty("other:deobjectid");
        if (StringUtils.isEmpty(objectId)) {
            throw RestErrors.create(false,
                "Data Extension '{0}' has no ObjectID; its columns cannot be resolved over REST.",
                new Object[] {this.dataExtension.getName()});
        }

        RestRequest request = new RestRequest();
        // The path is appended to baseUrl with no separator added, so baseUrl "x/" with object ID
        // "abc" gives "x/data/v1/customobjects/abc/fields".
        request.setUrl(this.baseUrl + "data/v1/customobjects/" + StringUtils.toId(objectId) + "/fields");
        request.setResultPath("/json/fields");
        request.setMethod("get");

        // The request is stored in the context before execute runs with the config.
        this.restContext.setObject("OpSettings", request);
        JsonObject[] fieldItems = this.restContext.execute(new FieldResponse(), this.config);

        // A null or empty result is an error, so a successful call always adds at least one field.
        if (fieldItems != null && fieldItems.length != 0) {
            for (JsonObject fieldItem : fieldItems) {
                this.fields.add(buildField(fieldItem));
            }
        } else {
            throw RestErrors.create(false, "Data Extension '{0}' has no fields.",
                new Object[] {this.dataExtension.getName()});
        }
    }

    @Override
    public List<JsonObject> fetchRows() throws Exception {
        // This source provides column metadata only, so no row list is returned.
        return null;
    }

    private FieldDefinition buildField(JsonObject field) throws BaseRestException {
        String fieldName = field.getString("name");
        boolean primaryKey = StringUtils.toBoolean(field.getString("isPrimaryKey"), false);

        FieldDefinition fieldDefinition = new FieldDefinition(fieldName);
        fieldDefinition.setDataExtensionName(this.dataExtension.getName());
        fieldDefinition.setCategoryId(this.dataExtension.getCategoryId());
        fieldDefinition.setCustomerKey(this.dataExtension.getCustomerKey());
        fieldDefinition.setName(fieldName);
        fieldDefinition.setPrimaryKey(primaryKey);
        fieldDefinition.setNullable(StringUtils.toBoolean(field.getString("isnullable"), false));
        fieldDefinition.setFilterable(false);

        String mappedType = mapType(field.getString("type"));
        fieldDefinition.setType(mappedType);
        // The JDBC type code comes from the mapped type name and drives both the size handling and
        // the filters.
        int typeId = SqlTypes.typeCode(mappedType);

        String rawLength = field.getString("length");
        String rawPrecision = field.getString("precision");
        int length = StringUtils.toInt(rawLength, -1);

        // numeric JDBC types carry a precision instead of a length
        if (typeId == Types.DECIMAL || typeId == Types.INTEGER || typeId == Types.BIGINT
            || typeId == Types.SMALLINT || typeId == Types.TINYINT) {
            // Numeric types keep a precision, which falls back to the "length" value when
            // "precision" is empty. For example, precision "" and length "18" gives precision
            // "18", but it is stored only if it parses to a number above zero.
            String precision = StringUtils.isEmpty(rawPrecision) ? rawLength : rawPrecision;
            if (StringUtils.toInt(precision, -1) > 0) {
                fieldDefinition.setPrecision(precision);
            }
        } else if (length > 0) {
            // For other types the length is set only when it parses above zero: an empty or
            // non-numeric length becomes -1 and is skipped.
            fieldDefinition.setLength(length);
        }

        String rawScale = field.getString("scale");
        // Scale is copied as raw text whenever it is present, whatever the type.
        if (!StringUtils.isEmpty(rawScale)) {
            fieldDefinition.setScale(rawScale);
        }

        // Every field is marked as orderable, not updateable and not insertable, and it gets
        // filters built from its type code and primary-key flag.
        Hashtable props = new Hashtable();
        props.put("other:supportOrderBy", "true");
        props.put("other:filters", FilterFactory.create(typeId, primaryKey));
        props.put("IsUpdateable", "false");
        props.put("IsInsertable", "false");
        fieldDefinition.setProperties(props);

        return fieldDefinition;
    }

    static String mapType(String fieldType) {
        // The comparison ignores case, so "NUMBER" maps to "integer".
        if (StringUtils.equalsIgnoreCase(fieldType, "Boolean")) {
            return "boolean";
        } else if (StringUtils.equalsIgnoreCase(fieldType, "Date")) {
            return "datetime";
        } else if (StringUtils.equalsIgnoreCase(fieldType, "Number")) {
            return "integer";
        } else if (StringUtils.equalsIgnoreCase(fieldType, "Decimal")) {
            return "decimal";
        } else {
            // any other type falls back to string
            return "string";
        }
    }
}
