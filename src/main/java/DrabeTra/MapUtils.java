package DrabeTra;

import java.util.Hashtable;

/**
 * Untyped access to the Hashtables that hold pending data.
 */
public final class MapUtils {
    /**
     * Hashtable rejects null keys and null values with NullPointerException.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void put(Hashtable table, Object key, Object value) {
        table.put(key, value);
    }

    @SuppressWarnings("rawtypes")
    public static Object get(Hashtable table, Object key) {
        return table.get(key);
    }
}
