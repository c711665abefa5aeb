package DrabeTra;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A flat record of named text values, the items that scripts and operations pass on. Names are
 * matched without regard to case; a name may hold several values.
 */
public class JsonObject {
    private final Map<String, String> names = new LinkedHashMap<String, String>();
    private final Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();

    /**
     * The first value of a name, or null.
     */
    public String get(String name) {
        List<String> list = values.get(name.toLowerCase());
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public String getString(String name) {
        return get(name);
    }

    /**
     * Adds a value to a name.
     */
    public void put(String name, String value) {
        String key = name.toLowerCase();
        names.putIfAbsent(key, name);
        values.computeIfAbsent(key, k -> new ArrayList<String>()).add(value);
    }

    /**
     * Makes a value the only one of a name.
     */
    public void set(String name, String value) {
        values.remove(name.toLowerCase());
        put(name, value);
    }

    /**
     * The names, as they were first written.
     */
    public List<String> keys() {
        return new ArrayList<String>(names.values());
    }

    /**
     * Removes a name, or every name for "*".
     */
    public void remove(String name) {
        if (name.equals("*")) {
            names.clear();
            values.clear();
        } else {
            names.remove(name.toLowerCase());
            values.remove(name.toLowerCase());
        }
    }

    /**
     * A copy with the same names and values.
     */
    public JsonObject copy() {
        JsonObject copy = new JsonObject();
        for (String name : keys())
            for (String value : values.get(name.toLowerCase()))
                copy.put(name, value);
        return copy;
    }
}
