package DrabeTra;

/**
 * Rules that correct what Describe says of a SOAP object's fields (fields left out, forced
 * read-only or updatable, lengths, restricted fields, the object type a dotted name's part
 * stands for). The driver knows no such corrections: every field stands as Describe gives it.
 */
public class FieldRules {
    /**
     * Every rule answers as if there were no correction: nothing is excluded, forced or
     * restricted.
     */
    public boolean isExcluded(String object, String field) {
        return false;
    }

    public boolean isForcedReadOnly(String field) {
        return false;
    }

    public boolean isForcedUpdatable(String field) {
        return false;
    }

    public boolean isRestricted(String field) {
        return false;
    }

    /**
     * The described length comes back unchanged.
     */
    public String getMaxLength(String field, String describedLength) {
        return describedLength;
    }

    /**
     * The part itself is taken as the object type.
     */
    public String resolveObjectType(String part) {
        return part;
    }
}
