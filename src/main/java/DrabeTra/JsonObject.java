package DrabeTra;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A flat record of named text values: the items that scripts and operations pass on, and the rows
 * read from the web API's JSON (nested names joined by _, array entries by their index:
 * resultMessages[0].message is resultmessages_0_message). An object or array also keeps its JSON
 * text under its own name. Names are matched without regard to case; a name may hold several
 * values, and getValues() is the live list of each name's first value, in order.
 */
public class JsonObject {
    /**
     * names, values and more run in parallel: index i is one name, its first value and its later
     * values; positions maps the lower-cased name to i.
     */
    private final List<String> names = new ArrayList<String>();
    private final Vector<String> values = new Vector<String>();
    private final List<List<String>> more = new ArrayList<List<String>>();
    // the position of each name, by its lower case (a large response has many names)
    private final Map<String, Integer> positions = new java.util.HashMap<String, Integer>();

    public int indexOf(String name) {
        Integer position = name == null ? null : positions.get(name.toLowerCase());
        return position == null ? -1 : position;
    }

    /**
     * The first value of a name, or null.
     */
    public String get(String name) {
        int index = indexOf(name);
        return index < 0 ? null : values.get(index);
    }

    public String getString(String name) {
        return get(name);
    }

    public String get(int index) {
        return values.get(index);
    }

    /**
     * The n-th value of a name, or null.
     */
    public String get(String name, int n) {
        int index = indexOf(name);
        if (index < 0)
            return null;
        // n counts from 0. For a name holding x, y, z, n 0 gives x, n 2 gives z and n 3 gives
        // null.
        return n == 0 ? values.get(index) : n <= more.get(index).size() ? more.get(index).get(n - 1) : null;
    }

    public String getAt(String name, int n) {
        return get(name, n);
    }

    public int count(String name) {
        int index = indexOf(name);
        return index < 0 ? 0 : 1 + more.get(index).size();
    }

    /**
     * The value as a whole number; a value that is not a number (an id) counts 1, none 0.
     */
    public int getInt(String name) {
        String value = get(name);
        return StringUtils.isBlank(value) ? 0 : StringUtils.toInt(value, 1);
    }

    /**
     * Sets a name's value, as set does.
     */
    public void put(String name, String value) {
        set(name, value);
    }

    /**
     * Adds a value to a name (a repeated value, read with get(name, n)).
     */
    public void add(String name, String value) {
        int index = indexOf(name);
        if (index < 0) {
            // The new position is the size before adding, which is the index the name is about to
            // get.
            positions.put(name.toLowerCase(), names.size());
            names.add(name);
            values.add(value);
            more.add(new ArrayList<String>());
        } else
            more.get(index).add(value);
    }

    /**
     * Makes a value the only one of a name.
     */
    public void set(String name, String value) {
        int index = indexOf(name);
        if (index < 0)
            add(name, value);
        else {
            // Replaces the first value and drops the later ones, so count(name) becomes 1.
            values.set(index, value);
            more.get(index).clear();
        }
    }

    /**
     * The names, as they were first written.
     */
    public List<String> keys() {
        return new ArrayList<String>(names);
    }

    /**
     * The names that match a pattern where * stands for any text (errors_*_errordetail).
     */
    public List<String> keys(String pattern) {
        // The pattern is quoted and each * closes and reopens the quoting around .*. For example
        // errors_*_x becomes \Qerrors_\E.*\Q_x\E and must match the whole name.
        Pattern regex = Pattern.compile(Pattern.quote(pattern).replace("*", "\\E.*\\Q"), Pattern.CASE_INSENSITIVE);
        List<String> matching = new ArrayList<String>();
        for (String name : names)
            if (regex.matcher(name).matches())
                matching.add(name);
        return matching;
    }

    /**
     * This is the live list: set changes it in place and remove shifts what follows.
     */
    public Vector<String> getValues() {
        return values;
    }

    /**
     * Replaces every name with the map's names and values.
     */
    public void setValues(Map<String, String> map) {
        // Map keys that differ only in case end up as one name holding the last value put.
        remove("*");
        for (Map.Entry<String, String> entry : map.entrySet())
            put(entry.getKey(), entry.getValue());
    }

    /**
     * Removes a name, or every name for "*".
     */
    public void remove(String name) {
        // "*" always clears everything, so a name that is literally * cannot be removed on its
        // own.
        if (name.equals("*")) {
            positions.clear();
            names.clear();
            values.clear();
            more.clear();
            return;
        }
        int index = indexOf(name);
        if (index >= 0) {
            names.remove(index);
            values.remove(index);
            more.remove(index);
            // Every later index moved down by one, so the whole map is rebuilt.
            positions.clear();
            for (int i = 0; i < names.size(); i++)
                positions.put(names.get(i).toLowerCase(), i);
        }
    }

    /**
     * A copy with the same names and values.
     */
    public JsonObject copy() {
        JsonObject copy = new JsonObject();
        for (int i = 0; i < names.size(); i++) {
            // Goes through add so the order and the repeated values match the source.
            copy.add(names.get(i), values.get(i));
            for (String value : more.get(i))
                copy.add(names.get(i), value);
        }
        return copy;
    }

    /**
     * The rows of JSON text at a path such as /json/items: /json is the document; each name steps
     * into an object, and an array gives one row per entry.
     */
    public static JsonObject[] parse(String json, String path) throws BaseRestException {
        Object document;
        try {
            // Null or blank text reads as {}: /json then gives one row with no names, and
            // /json/items gives none.
            document = json == null || json.isBlank() ? new JSONObject() : new JSONTokener(json).nextValue();
        } catch (RuntimeException e) {
            // The text is quoted in the error only up to its first 200 characters.
            throw RestErrors.create("The response is not JSON: {0}", json.length() > 200 ? json.substring(0, 200) : json);
        }
        List<Object> nodes = new ArrayList<Object>();
        nodes.add(document);
        // "/json/items" splits into "", "json" and "items", so names start at index 2; the first
        // name is never checked and a null path means the document.
        String[] steps = (path == null ? "/json" : path).split("/");
        for (int s = 2; s < steps.length; s++) {
            List<Object> next = new ArrayList<Object>();
            for (Object node : nodes)
                for (Object item : entries(node))
                    if (item instanceof JSONObject) {
                        // The key is matched without regard to case; when none matches, opt
                        // returns null.
                        Object child = ((JSONObject) item).opt(find((JSONObject) item, steps[s]));
                        // Missing keys and JSON nulls give no node.
                        if (child != null && child != JSONObject.NULL)
                            next.add(child);
                    }
            nodes = next;
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        // A final array gives one row per entry; a scalar entry gives a row with no names.
        for (Object node : nodes)
            for (Object item : entries(node)) {
                JsonObject row = new JsonObject();
                // An empty prefix keeps the row's own object from being stored as a value.
                row.flatten("", item);
                rows.add(row);
            }
        return rows.toArray(new JsonObject[0]);
    }

    private static List<Object> entries(Object node) {
        List<Object> items = new ArrayList<Object>();
        if (node instanceof JSONArray)
            for (Object item : (JSONArray) node)
                items.add(item);
        else
            items.add(node);
        return items;
    }

    private static String find(JSONObject object, String name) {
        for (String key : object.keySet())
            if (key.equalsIgnoreCase(name))
                return key;
        return name;
    }

    private void flatten(String prefix, Object node) {
        if (node instanceof JSONObject) {
            // A container's JSON text is stored under its name before its children are added.
            if (!prefix.isEmpty())
                put(prefix, node.toString());
            for (String key : ((JSONObject) node).keySet())
                flatten(prefix.isEmpty() ? key : prefix + "_" + key, ((JSONObject) node).get(key));
        } else if (node instanceof JSONArray) {
            if (!prefix.isEmpty())
                put(prefix, node.toString());
            for (int i = 0; i < ((JSONArray) node).length(); i++)
                flatten(prefix + "_" + i, ((JSONArray) node).get(i));
        } else if (!prefix.isEmpty())
            put(prefix, node == JSONObject.NULL ? null : node.toString());
    }
}
