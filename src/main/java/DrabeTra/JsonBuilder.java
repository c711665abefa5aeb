/*
 * Sets values into one root JSON object by slash-separated paths and renders it as text. set
 * strips the leading /json, walks each step from the root, and creates missing objects or arrays
 * along the way; the last step receives the value converted by its JsonValueType. Repeated set
 * calls build up the same root until clear replaces it.
 */
package DrabeTra;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds a JSON document from values set at paths: /json/a/b sets b inside a, /json/a[0]/b makes a
 * an array, and the leading /json (or /) is the document. Text that does not parse as its type
 * is written as a string.
 */
public class JsonBuilder {
    private JSONObject root = new JSONObject();

    public void set(String path, String value, JsonValueType type) {
        // For "/json/a[0]/b" this leaves "a[0]/b", so the steps are "a[0]" and "b"; a bare "/json"
        // leaves one empty step, and the value goes under an empty name.
        String[] steps = StringUtils.formatPath(path).replaceFirst("^/?(json)?/?", "").split("/");
        Object node = root;
        for (int i = 0; i < steps.length; i++) {
            String step = steps[i];
            int bracket = step.indexOf('[');
            String name = bracket < 0 ? step : step.substring(0, bracket);
            boolean last = i == steps.length - 1;
            // Every step before the last must reach an object, which is why array padding below
            // uses empty objects unless the step is last.
            JSONObject object = (JSONObject) node;
            if (bracket < 0) {
                if (last)
                    object.put(name, value(value, type));
                else
                    node = object.has(name) ? object.get(name) : put(object, name, new JSONObject());
                continue;
            }
            // The number between the brackets is the array index; only one index per step is read.
            int index = Integer.parseInt(step.substring(bracket + 1, step.indexOf(']')));
            JSONArray array = object.optJSONArray(name) != null ? object.getJSONArray(name) : (JSONArray) put(object, name, new JSONArray());
            // Grows the array up to the index: a[2] on an empty array adds entries 0, 1 and 2,
            // then the last step overwrites entry 2.
            while (array.length() <= index)
                array.put(last ? JSONObject.NULL : new JSONObject());
            if (last)
                array.put(index, value(value, type));
            node = array.get(index);
        }
    }

    /**
     * Returns the child, so a new container can be stored and become the next node in one
     * expression.
     */
    private static Object put(JSONObject object, String name, Object child) {
        object.put(name, child);
        return child;
    }

    /**
     * Null becomes JSON null, and text that fails to convert is kept as a string, so NUMBER "12a"
     * stays "12a"; BOOLEAN never fails and gives false for any text other than true.
     */
    private static Object value(String value, JsonValueType type) {
        if (value == null)
            return JSONObject.NULL;
        try {
            switch (type) {
                case NUMBER:
                    return new java.math.BigDecimal(value.trim());
                case BOOLEAN:
                    return Boolean.parseBoolean(value.trim());
                case OBJECT:
                    return new org.json.JSONTokener(value).nextValue();
                default:
                    return value;
            }
        } catch (RuntimeException e) {
            return value;
        }
    }

    public void clear() {
        root = new JSONObject();
    }

    public boolean isEmpty() {
        return root.isEmpty();
    }

    @Override
    public String toString() {
        return root.toString();
    }
}
