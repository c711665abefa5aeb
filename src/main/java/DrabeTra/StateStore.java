package DrabeTra;

import java.util.concurrent.ConcurrentHashMap;

/**
 * What a read keeps across its pages (an open stream, a looked-up id).
 */
public class StateStore implements KeyValueStore {
    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<String, Object>();

    @Override
    public Object get(String key) {
        return values.get(key);
    }

    @Override
    public void put(String key, Object value) {
        // ConcurrentHashMap refuses null values, so a null put is dropped and any earlier value
        // under the key stays.
        if (value != null)
            values.put(key, value);
    }

    @Override
    public void remove(String key) {
        values.remove(key);
    }
}
