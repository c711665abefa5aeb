package DrabeTra;

/**
 * A procedure as SchemaReader lists it.
 */
public class ProcedureInfo extends DataExtensionInfo {
    public ProcedureInfo(String name) {
        // Every instance is typed PROCEDURE; the name passes through unchanged.
        super(name, "PROCEDURE");
    }
}
