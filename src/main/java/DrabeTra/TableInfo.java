package DrabeTra;

/**
 * A table or view as SchemaReader lists it.
 */
public class TableInfo extends DataExtensionInfo {
    public TableInfo(String name, String kind) {
        super(name, kind);
    }
}
