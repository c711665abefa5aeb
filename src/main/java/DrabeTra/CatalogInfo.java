package DrabeTra;

/**
 * A catalog of the data source.
 */
public class CatalogInfo {
    private final String name;

    public CatalogInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
