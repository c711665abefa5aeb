package DrabeTra;

/**
 * Describes a value type by its numeric type code.
 */
public class TypeDescriptor {
    /**
     * Protected and mutable, so subclasses set it.
     */
    protected int typeCode;
}
