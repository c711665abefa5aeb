package DrabeTra;

/**
 * A table that a listing of the web API's objects makes.
 */
public class TableDefinition extends TableInfo {
    public TableDefinition(String name) {
        // The kind is always TABLE; only the name varies.
        super(name, "TABLE");
    }
}
