package DrabeTra;

/**
 * Values kept by name.
 */
public interface KeyValueStore {
    /**
     * What a key that holds nothing gives is up to each implementation.
     */
    Object get(String key);

    void put(String key, Object value);

    void remove(String key);
}
