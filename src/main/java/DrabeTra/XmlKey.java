package DrabeTra;

/**
 * A key of the table description an XmlReaderEngine reads: a key element's column, type and
 * order attributes.
 */
public class XmlKey {
    private final String column, type, order;

    /**
     * Each value is the attribute as read, null when the element has none.
     */
    public XmlKey(String column, String type, String order) {
        this.column = column;
        this.type = type;
        this.order = order;
    }

    public String getColumn() {
        return column;
    }

    public String getType() {
        return type;
    }

    public String getOrder() {
        return order;
    }
}
