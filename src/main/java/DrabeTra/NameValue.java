package DrabeTra;

/**
 * A name and its value, such as a query parameter or a header.
 */
public class NameValue {
    /**
     * Protected and without setters, so only subclasses can change them. Neither is checked for
     * null.
     */
    protected String name, value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
