package DrabeTra;

import java.util.Hashtable;

/**
 * The field types of related SOAP objects known without a Describe (object type, then field
 * name, to data type). None are known, so a dotted property's type comes from a Describe of its
 * object.
 */
public final class ObjectTypeMap {
    /**
     * A Hashtable: its calls are synchronized, and it rejects null keys and values.
     */
    public static final Hashtable<String, Hashtable<String, String>> TYPES = new Hashtable<String, Hashtable<String, String>>();
}
