package DrabeTra;

/**
 * A field of the table description an XmlReaderEngine reads: a field element's name, type and
 * length attributes.
 */
public class XmlField {
    private final String name, type, length;

    /**
     * Each value is the attribute as read, null when the element has none.
     */
    public XmlField(String name, String type, String length) {
        this.name = name;
        this.type = type;
        this.length = length;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getLength() {
        return length;
    }
}
