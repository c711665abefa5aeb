package DrabeTra;

/**
 * A schema of the data source with its catalog.
 */
public class SchemaInfo {
    private final String catalog;
    private final String name;

    /**
     * Both values are kept as given, with no check.
     */
    public SchemaInfo(String catalog, String name) {
        this.catalog = catalog;
        this.name = name;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getName() {
        return name;
    }
}
