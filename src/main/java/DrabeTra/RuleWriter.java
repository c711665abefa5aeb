package DrabeTra;

import java.util.ArrayList;

/**
 * Writes the columns of dynamic tables of one kind.
 */
public interface RuleWriter {
    /**
     * Gives the columns written for tableName within schemaName.
     */
    Iterable<FieldDefinition> write(RestContext root, String tableName, BaseTask.Metadata metadata, String schemaName, ArrayList<DataExtensionInfo> tables)
        throws BaseRestException;
}
