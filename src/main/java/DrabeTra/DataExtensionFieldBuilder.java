/*
 * Builds the column definitions for one remote object from a describe call made through a REST
 * client. fetchFields classifies the object by name and sends describeRequest. It turns each
 * described column into a ColumnDef through addColumns, then appends system columns. Data
 * extensions get a custom-object key and a ClientId column; four named object types instead get
 * one pseudo column. fieldNames is shared by all these steps to register names, and describeCache
 * keeps per-type describe results for resolveType. resolveType also writes into describeRequest,
 * so that object carries state between calls. load runs a FieldRetriever through a FieldCollector
 * that wraps this builder.
 */
package DrabeTra;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

public class DataExtensionFieldBuilder implements ImportSource, FieldLoader {
    /**
     * Output of fetchFields in the order columns were added; it is never cleared, so each
     * fetchFields call appends another full set.
     */
    private final ArrayList<ColumnDef> fieldList = new ArrayList<ColumnDef>();
    /**
     * Passed to StringUtils.registerName with each data-extension column name, and checked for
     * "clientid" before the ClientId column is added.
     */
    private final HashSet<String> fieldNames = new HashSet<String>();
    private final ConnectionSettings connection;
    private final RestContext dataClient;
    private final JsonObject describeRequest;
    /**
     * Read from the info property other:isdataextension, defaulting to false; it picks the branch
     * in addColumns and fetchFields and the result of mapType for "date".
     */
    private final boolean isDataExtension;
    private final boolean includeCustomKey;
    private final String clientSpace;
    private final String tableSpace;
    private final String objectName;
    private final String primaryKey;
    private final int typeId;
    /**
     * Set only by classifyTable, and only for objects that are not data extensions; its else-if
     * chain sets at most one of these four flags.
     */
    private boolean isDataExtensionTable;
    private boolean isPortfolio;
    private boolean isSend;
    private boolean isSubscriberList;
    /**
     * Describe results for referenced object types, keyed by the lower-cased type name, so each
     * type is described once per builder.
     */
    private final Hashtable<String, JsonObject[]> describeCache;
    private final boolean hasPrimaryKey;
    private final boolean isView;
    private final FieldRules fieldFilter;
    /**
     * Normalized object name used as the key prefix for fieldFilter lookups such as getMaxLength.
     */
    private final String objectKeyFormat;

    /**
     * Stores settings only and makes no remote call. hasPrimaryKey is true when the
     * other:PrimaryKey property is non-empty, and isView when the object kind equals VIEW ignoring
     * case.
     */
    DataExtensionFieldBuilder(RestContext dataClient, JsonObject describeRequest, DataExtensionInfo info, ConnectionSettings connection, int typeId, FieldRules fieldFilter) throws BaseRestException {

        this.describeCache = new Hashtable<String, JsonObject[]>();
        this.isDataExtensionTable = false;
        this.isPortfolio = false;
        this.isSend = false;
        this.isSubscriberList = false;
        this.dataClient = dataClient;
        this.describeRequest = describeRequest;
        this.connection = connection;
        this.typeId = typeId;
        this.fieldFilter = fieldFilter;
        this.isDataExtension = StringUtils.toBoolean(info.getProperty("other:isdataextension"), false);
        this.includeCustomKey = connection.getBoolean("IncludeCustomObjectKey", false);
        this.clientSpace = info.getClientSpace();
        this.tableSpace = info.getTableSpace();
        this.objectName = info.getObjectName();
        this.objectKeyFormat = StringUtils.normalize(this.objectName);
        this.primaryKey = info.getProperty("other:PrimaryKey");
        this.hasPrimaryKey = !StringUtils.isEmpty(this.primaryKey);
        this.isView = StringUtils.equalsIgnoreCase(info.getObjectKind(), "VIEW");
    }

    /**
     * Returns the live list, which stays empty until fetchFields has run.
     */
    public ArrayList<ColumnDef> getFields() {
        return this.fieldList;
    }

    public boolean hasPrimaryKeyField() {
        return this.hasPrimaryKey;
    }

    @Override
    public String getName() {
        // The loader name is the type id rendered as a string.
        return StringUtils.toStringValue(this.typeId);
    }

    @Override
    public void load(final ExecutionContext executionContext) throws Exception {
        // retrieve(true) runs the retriever that builds the fields through this loader.
        new FieldRetriever(this.connection, new FieldCollector(this.connection, this)).retrieve(true);
    }

    @Override
    public void fetchFields() throws Exception {
        // Classification must run before addStatusField, which reads the flags it sets.
        this.classifyTable();
        this.connection.ensureConnected();

        final JsonObject[] columns = this.dataClient.execute(new DescribeParser(), this.describeRequest);
        // An empty describe result raises an error that names the object, and no columns are
        // added.
        if (columns.length == 0) {
            throw RestErrors.create(false, 
                "Unable to retrieve columns for table [{0}].", this.objectName);
        }
        this.addColumns(columns);

        // Data extensions get a read-only, non-writable long CustomObjectKey column only when the
        // connection option IncludeCustomObjectKey is true.
        if (this.isDataExtension) {
            if (this.includeCustomKey) {
                final ColumnDef field = new ColumnDef.Builder(this.clientSpace, this.tableSpace, 
                    this.objectName, StringUtils.registerName(this.fieldNames, "CustomObjectKey", true), 
                    "_CustomObjectKey", "long", true)
                    .readOnly(true)
                    .writable(false)
                    .systemField(true)
                    .build();
                this.fieldList.add(field);
            }
            // ClientId is added as a pseudo varchar column marked as the business-unit identifier,
            // unless a column registered as "clientid" already exists.
            if (!this.fieldNames.contains("clientid")) {
                this.fieldNames.add("clientid");
                final ColumnDef field = new ColumnDef.Builder(this.clientSpace, this.tableSpace, 
                    this.objectName, "ClientId", "ClientId", "varchar", false)
                        .pseudo(true)
                        .systemField(true)
                        .build();
                field.addProperty(new String[] { "other:isbusinessunitidentifier", "true" });
                this.fieldList.add(field);
            }
        }
        else {
            // Objects that are not data extensions get at most one pseudo column, and only for the
            // four names classifyTable recognises.
            this.addStatusField();
        }
    }

    @Override
    public List<JsonObject> fetchRows() throws Exception {
        return null;
    }

    /**
     * Compares the object name ignoring case; for example "send" sets isSend. Data extensions and
     * unrecognised names leave every flag false.
     */
    private void classifyTable() {
        if (!this.isDataExtension) {
            if (StringUtils.equalsIgnoreCase(this.objectName, "DataExtension")) {
                this.isDataExtensionTable = true;
            }
            else if (StringUtils.equalsIgnoreCase(this.objectName, "PortFolio")) {
                this.isPortfolio = true;
            }
            else if (StringUtils.equalsIgnoreCase(this.objectName, "Send")) {
                this.isSend = true;
            }
            else if (StringUtils.equalsIgnoreCase(this.objectName, "SubscriberList")) {
                this.isSubscriberList = true;
            }
        }
    }
    /**
     * Converts described columns in order. Data-extension columns map directly. Other columns pass
     * through exclusion, retrievability, writability and type rules. The time-check property goes
     * on a datetime ModifiedDate column. If no usable ModifiedDate exists, it goes on a datetime
     * CreatedDate column instead.
     */
    private void addColumns(final JsonObject[] columns) throws BaseRestException {
        // Stays 1 until a datetime ModifiedDate that is retrievable or updatable is seen; only
        // then is the CreatedDate fallback suppressed.
        int timeCheckFlag = 1;
        ColumnDef timeColumn = null;

        for (final JsonObject jsonColumn : columns) {
            final String name = StringUtils.clean(jsonColumn.get("name"));
            String scale = jsonColumn.get("Scale");
            String maxLength = jsonColumn.get("MaxLength");
            ColumnDef column;

            if (this.isDataExtension) {
                // Type comes from the fieldtype entry through mapType, and any unmapped or empty
                // type becomes "string".
                final String fieldType = StringUtils.defaultIfEmpty(this.mapType(StringUtils.normalize(jsonColumn.get("fieldtype"))), "string");

                // Decimals lacking a scale or length get defaults: missing Scale becomes "4" and
                // missing MaxLength becomes "38".
                if (StringUtils.equalsIgnoreCase(fieldType, "decimal")) {
                    scale = StringUtils.defaultIfEmpty(scale, "4");
                    maxLength = StringUtils.defaultIfEmpty(maxLength, "38");
                }
                // The primary-key flag here comes from the column's own isprimarykey entry, not
                // from the configured other:PrimaryKey list.
                column = new ColumnDef.Builder(this.clientSpace, this.tableSpace, this.objectName, StringUtils.registerName(this.fieldNames, name, true), name, fieldType, StringUtils.toBoolean(jsonColumn.get("isprimarykey"), false))
                        .scale(scale)
                        .maxLength(maxLength)
                        .required(StringUtils.toBoolean(jsonColumn.get("isrequired"), false))
                        .restricted(false)
                        .systemField(false)
                        .build();
            }
            else {
            	final String fieldName =  StringUtils.normalize(name);
                // Excluded columns are skipped before anything else, so an excluded ModifiedDate
                // cannot affect timeCheckFlag.
                if (this.fieldFilter.isExcluded(this.objectKeyFormat, fieldName)) {
                    continue;
                }
                // Dots become underscores in the column name while the described name is kept; for
                // example "List.Id" becomes "List_Id".
                final String safeName = name.replace(".", "_");
                final String dataTypeName = jsonColumn.get("dataType");
                final String mappedType = this.resolveType(dataTypeName, name);
                final boolean isUpdatable = StringUtils.toBoolean(jsonColumn.get("IsUpdatable"), false);
                final boolean isDateTime = StringUtils.equalsIgnoreCase(mappedType, "datetime");
                final boolean isModifiedDate = StringUtils.equalsIgnoreCase(safeName, "ModifiedDate");
                final boolean isRetrievable = StringUtils.toBoolean(jsonColumn.get("IsRetrievable"), false);

                // This check runs before the retrievable filter. A ModifiedDate that is updatable
                // but not retrievable still suppresses the CreatedDate fallback, even though it is
                // dropped itself.
                if (isModifiedDate && isDateTime && (isRetrievable || isUpdatable)) {
                    timeCheckFlag = 0;
                }
                // Columns the service marks as not retrievable, or that lack the flag, are
                // dropped.
                if (!isRetrievable) {
                    continue;
                }
                // Forced-updatable wins over everything. Otherwise the field is updatable only
                // when the service says so and it is not forced read-only.
                final boolean updatable = (!this.fieldFilter.isForcedReadOnly(fieldName) && isUpdatable) || this.fieldFilter.isForcedUpdatable(fieldName);
                final String label = jsonColumn.get("label");
                // For example, label "Email" gives "Label Email corresponds to this field."; a
                // missing or empty label gives an empty description.
                final String description = StringUtils.isEmpty(label) ? "" : ("Label " + label + " corresponds to this field.");
                // A column counts as not writable only when it is not updatable and also neither
                // editable nor creatable; if all three flags are absent, it is not writable.
                final boolean isNotWritable = !updatable && !StringUtils.toBoolean(jsonColumn.get("IsEditable"), false) && !StringUtils.toBoolean(jsonColumn.get("IsCreatable"), false);
                final boolean isWritable = !isNotWritable;
                final boolean isPrimaryKey = this.matchesPrimaryKey(name, this.primaryKey);
                // The filter's length is looked up by "object.field", with the described MaxLength
                // passed as the second argument.
                String maxSize = this.fieldFilter.getMaxLength(this.objectKeyFormat+ "."+ fieldName, maxLength);
                
                // A string column whose size resolves to "0" is given a size of "65535".
                if (StringUtils.equalsIgnoreCase(mappedType, "string") && StringUtils.equalsIgnoreCase(maxSize, "0")) {
                    maxSize = "65535";
                }
                 // On views every column is read-only, restricted and never required, whatever the
                 // service reports.
                 column = new ColumnDef.Builder(this.clientSpace, this.tableSpace, this.objectName, safeName,name, mappedType, isPrimaryKey)
                        .scale(scale)
                        .maxLength(maxSize)
                        .readOnly(this.isView || isNotWritable)
                        .required(!this.isView && this.isRequiredField(jsonColumn.get("isInsertRequired"), isNotWritable, mappedType, name))
                        .updatable(updatable)
                        .writable(isWritable)
                        .nullable(StringUtils.toBoolean(jsonColumn.get("IsNullable"), true))
                        .hidden(!StringUtils.toBoolean(jsonColumn.get("IsViewable"), true))
                        .description(description)
                        .extendedProperty(StringUtils.equalsIgnoreCase("ExtendedProperty", jsonColumn.get("xml:repeatelementname")))
                        .restricted(this.isView || this.fieldFilter.isRestricted(fieldName))
                        .systemField(true).build();

                // A datetime ModifiedDate that reaches this point always gets the time-check
                // property directly.
                if (isDateTime && isModifiedDate) {
                    column.addProperty(new String[] { "IsTimeCheckColumn", "true" });
                }
                // Remembers the CreatedDate column as the fallback; if several match, the last one
                // is kept.
                if (isDateTime && StringUtils.equalsIgnoreCase(safeName, "CreatedDate")) {
                    timeColumn = column;
                }
                // The count comes from the value entries, and the other picklist entries are read
                // at the same index. Each item adds four properties in a fixed order: active,
                // default, label, value.
                for (int pickIndex = 0;pickIndex < jsonColumn.count("picklistitems_picklistitem_value"); ++pickIndex) {
                    column.addProperty(new String[] { "picklist_isactive", jsonColumn.getAt("picklistitems_picklistitem_active", pickIndex) });
                    column.addProperty(new String[] { "picklist_isdefault", jsonColumn.getAt("picklistitems_picklistitem_isdefaultvalue", pickIndex) });
                    column.addProperty(new String[] { "picklist_label", jsonColumn.getAt("picklistitems_picklistitem_label", pickIndex) });
                    column.addProperty(new String[] { "picklist_value", jsonColumn.getAt("picklistitems_picklistitem_value", pickIndex) });
                }
            }// end else
            this.fieldList.add(column);
        }// end for loop
        // Fallback: CreatedDate becomes the time-check column only when no usable ModifiedDate was
        // seen.
        if (timeCheckFlag != 0 && timeColumn != null) {
            timeColumn.addProperty(new String[] { "IsTimeCheckColumn", "true" });
        }
    }

    /**
     * For dotted names other than Client.ID and Client.ClientID1, the type comes from the
     * referenced object. For example, "List.Id" resolves the type for "List" and looks up "Id".
     * Known types come from ObjectTypeMap.TYPES; other types are described remotely and cached.
     * Fixed name overrides are then applied, and the result goes through mapType.
     */
    private String resolveType(final String type, final String column) throws BaseRestException {
        String dataType = type;

        if (column.contains(".") && !StringUtils.equalsIgnoreCase(column, "Client.ID") && !StringUtils.equalsIgnoreCase(column, "Client.ClientID1")) {
            final String[] parts = StringUtils.split(column, ".");
            // Only the last two segments are used: the second-to-last names the object and the
            // last names the field.
            final String objectType = this.fieldFilter.resolveObjectType(parts[parts.length - 2]);
            final String fieldName = parts[parts.length - 1];

            if (ObjectTypeMap.TYPES.containsKey(objectType)) {
                final Hashtable<String, String> fieldTypes = ObjectTypeMap.TYPES.get(objectType);
                if (fieldTypes.containsKey(fieldName)) {
                    dataType = fieldTypes.get(fieldName);
                }
            }
            else {
                // Writes into the same request object that fetchFields sends, so these values
                // remain set after this call.
                this.describeRequest.set("ObjectType", objectType);
                this.describeRequest.set("RequestType", "Describe");

                final JsonObject[] fields;
                if (!this.describeCache.containsKey(objectType.toLowerCase())) {
                    fields = this.dataClient.execute(new DescribeParser(), this.describeRequest);
                    this.describeCache.put(objectType.toLowerCase(), fields);
                }
                else {
                    fields = this.describeCache.get(objectType.toLowerCase());
                }
                // Keeps scanning after a match, so the last matching entry wins; with no match,
                // the passed-in type is kept.
                for (final JsonObject jsonField : fields) {
                    if (StringUtils.equalsIgnoreCase(fieldName, jsonField.get("name"))) {
                        dataType = jsonField.get("datatype");
                    }
                }
            }
        }
        // These overrides come after the lookup, so they win over any type found above.
        if (StringUtils.equalsIgnoreCase(column, "UnsubscribedDate")) {
            dataType = "datetime";
        }
        else if (StringUtils.equalsIgnoreCase(column, "IsAction")) {
            dataType = "boolean";
        }
        else if (StringUtils.equalsIgnoreCase(column, "IsActive")) {
            dataType = "boolean";
        }
        else if (StringUtils.equalsIgnoreCase(column, "DataSource.ListName")) {
            dataType = "int";
        }
          // Any type that mapType cannot map becomes "string".
          return StringUtils.defaultIfEmpty(this.mapType(dataType), "string");
    }

    /**
     * Known pass-through names return the input with its original casing. For example, "DateTime"
     * comes back as "DateTime", which is why callers compare results ignoring case. "number" and
     * "int32" become "integer", and "int64" becomes "long". Anything unlisted returns null.
     */
    private String mapType(final String type) {
        switch (StringUtils.toLower(type)) {
            case "number": 
            case "int32": 
                return "integer";
            case "int64": 
                return "long";
            case "decimal": 
            case "double": 
            case "boolean": 
            case "int": 
            case "datetime": 
                return type;
            case "string": 
                return "string";
            case "date": 
                return this.isDataExtension ? "datetime" : "date";
        }
        return null;
    }

    private boolean matchesPrimaryKey(final String column, final String primaryKey) {
        // Matches the column against each comma-separated entry of the configured other:PrimaryKey
        // value.
        return StringUtils.arrayContains(StringUtils.split(primaryKey, ","), column, true);
    }

    private boolean isRequiredField(final String isRequired, final boolean isReadOnly, final String mappedType, final String fieldName) throws BaseRestException {
        // Required needs the insert-required flag to be set and the field to be updatable. It also
        // excludes booleans (by the resolved type, overrides included), names containing "Status",
        // and CustomerKey and Client_ID.
        return StringUtils.toBoolean(isRequired, false) && !isReadOnly && mappedType != null && !StringUtils.equalsIgnoreCase(mappedType, "boolean") && !StringUtils.containsText(fieldName, "Status", true) && !StringUtils.arrayContains(new String[] { "CustomerKey", "Client_ID" }, fieldName, true);
    }

    /**
     * Adds one pseudo string column chosen by the classification flags. DataExtension gets
     * "Fields" with other:isSpecialCase. PortFolio gets Source.URN, Send gets List.Id and
     * SubscriberList gets List.CustomerKey. Dots become underscores in the column name.
     */
    private void addStatusField() {
        if (this.isDataExtensionTable || this.isPortfolio || this.isSend || this.isSubscriberList) {
            String specialField = "";
            // Stays empty for the three cases other than DataExtension, so addProperty receives an
            // empty array for them.
            String[] specialProperty = new String[0];
            if (this.isDataExtensionTable) {
                specialField = "Fields";
                specialProperty = new String[] { "other:isSpecialCase", "true" };
            }
            else if (this.isPortfolio) {
                specialField = "Source.URN";
            }
            else if (this.isSend) {
                specialField = "List.Id";
            }
            else {
                specialField = "List.CustomerKey";
            }
            final ColumnDef statusField = new ColumnDef.Builder(this.clientSpace, this.tableSpace, this.objectName, specialField.replace(".", "_"), specialField, "string", false)
                    .pseudo(true)
                    .systemField(true)
                    .build();
            statusField.addProperty(specialProperty);
            this.fieldList.add(statusField);
        }
    }
}
