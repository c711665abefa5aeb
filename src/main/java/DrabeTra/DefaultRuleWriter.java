/*
 * Builds the field definitions of the listed tables, in list order, and returns them as one list.
 * A table with a viewId property is read as an attribute set: its definition is fetched over REST
 * and becomes a contact id column, a contact key column and one column per value definition. Any
 * other table gets a SOAP Describe request, whose fields DataExtensionFieldBuilder produces.
 */
package DrabeTra;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of the other dynamic tables (DynamicTableKind 0): an attribute set's from its
 * definition (contacts/v1/attributeSetDefinitions/{viewId}: each value definition is a column
 * named set.attribute, beside the contact's id and key), a SOAP object's from Describe through
 * DataExtensionFieldBuilder.
 */
public class DefaultRuleWriter implements RuleWriter {
    /**
     * Stored as the other:filters property of every attribute-set column.
     */
    private static final String CONTACT_FILTERS = "=,!=,<,<=,>,>=,IN,CONTAINS";

    @Override
    public Iterable<FieldDefinition> write(RestContext root, String tableName, BaseTask.Metadata metadata, String schemaName, ArrayList<DataExtensionInfo> tables)
        throws BaseRestException {
        ConnectorDataSource source = root.getDataSource();
        List<FieldDefinition> fields = new ArrayList<FieldDefinition>();
        for (int i = 0; i < tables.size(); i++) {
            DataExtensionInfo table = tables.get(i);
            if (table.getProperty("viewId") != null) {
                String url = JsonRequestBuilder.buildUrl(source.getSettings(), source.getHolder(), 1) + "contacts/v1/attributeSetDefinitions/"
                    + StringUtils.toId(table.getProperty("viewId"));
                String text = FieldResponse.exchange(source, "get", url, null, true);
                // The set's name prefixes each value column, so a value Age in set Profile becomes
                // the column Profile.Age.
                String set = JsonObject.parse(text, "/json")[0].get("name");
                // Contact ID is the only key column here; field makes it non-nullable and the
                // others nullable.
                fields.add(field(table, "Contact.Contact ID", "long", true));
                fields.add(field(table, "Contact.Contact Key", "string", false));
                for (JsonObject value : JsonObject.parse(text, "/json/valueDefinitions"))
                    fields.add(field(table, set + "." + value.get("name"), DataExtensionFieldSource.mapType(value.get("dataType")), false));
            } else {
                JsonObject describe = RetrieveRequest.soapRequest(root);
                describe.set("ObjectType", table.getObjectName());
                describe.set("RequestType", "Describe");
                DataExtensionFieldBuilder builder = new DataExtensionFieldBuilder(root, describe, table, source.getSettings(), i, new FieldRules());
                try {
                    builder.load(root);
                } catch (Exception e) {
                    // A builder failure of any kind surfaces as the exception that Errors.wrap
                    // makes.
                    throw Errors.wrap(e);
                }
                fields.addAll(builder.getFields());
            }
        }
        return fields;
    }

    /**
     * Every field made here carries its own name as other:internalname and the shared filter list;
     * nullable is always the opposite of key.
     */
    private static FieldDefinition field(DataExtensionInfo table, String name, String type, boolean key) {
        FieldDefinition field = new FieldDefinition(name);
        field.setDataExtensionName(table.getName());
        field.setType(type);
        field.setPrimaryKey(key);
        field.setNullable(!key);
        field.setProperty("other:internalname", name);
        field.setProperty("other:filters", CONTACT_FILTERS);
        return field;
    }
}
