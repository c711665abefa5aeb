package DrabeTra;

import java.util.List;

/**
 * A dotted object name, such as catalog.schema.table.
 */
public class ObjectRef {
    private final List<String> parts;

    public ObjectRef(List<String> parts) {
        this.parts = parts;
    }

    public List<String> getParts() {
        return parts;
    }

    /**
     * The last part: the object's own name.
     */
    public String getName() {
        // Throws for an empty list. The parser always adds at least one part.
        return parts.get(parts.size() - 1);
    }
}
