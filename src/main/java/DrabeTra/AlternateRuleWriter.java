/*
 * Gathers the column definitions of every given data-extension table into one list, loading each
 * table's fields from the REST fields endpoint in turn.
 */
package DrabeTra;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of data-extension tables (DynamicTableKind 1), from the REST fields endpoint
 * through DataExtensionFieldSource.
 */
public class AlternateRuleWriter implements RuleWriter {
    @Override
    public Iterable<FieldDefinition> write(RestContext root, String tableName, BaseTask.Metadata metadata, String schemaName, ArrayList<DataExtensionInfo> tables)
        throws BaseRestException {
        ConnectorDataSource source = root.getDataSource();
        // The base URL is built once and shared by every table's field source.
        String baseUrl = JsonRequestBuilder.buildUrl(source.getSettings(), source.getHolder(), 1);
        List<FieldDefinition> fields = new ArrayList<FieldDefinition>();
        for (int i = 0; i < tables.size(); i++) {
            // The loop index goes to each source, and fields are appended in the tables' order.
            DataExtensionFieldSource fieldSource = new DataExtensionFieldSource(root, root.getOptions(), tables.get(i), source.getSettings(), baseUrl, i);
            try {
                fieldSource.load(root);
            } catch (Exception e) {
                // A failure loading any table ends the whole call, so no fields are returned.
                throw Errors.wrap(e);
            }
            fields.addAll(fieldSource.getFields());
        }
        return fields;
    }
}
