package DrabeTra;

import java.util.Hashtable;
import java.util.Map;

/**
 * How a FieldResponse reads an operation's response: when enabled, each JSON path of the table
 * map (such as /json/tracking) gives its node, as JSON text, to the output field the map names;
 * then the listener takes the row.
 */
public class ResponseParser {
    public final Options options = new Options();
    private final RestContext context;
    private RowListener listener;

    public ResponseParser(RestContext context, boolean strict) {
        this.context = context;
    }

    public void setListener(RowListener listener) {
        this.listener = listener;
    }

    /**
     * Readies the parser; the FieldResponse that holds it sends the request.
     */
    public void open() {
    }

    /**
     * The text is read as JSON only when mapping is enabled, so a disabled parser accepts any
     * text. The listener gets the context either way.
     */
    void parse(String text) throws BaseRestException {
        // The whole response is parsed once, and every mapped path walks this same document.
        Object document = options.enabled ? new org.json.JSONTokener(text).nextValue() : null;
        if (options.enabled)
            for (Map.Entry<?, ?> entry : options.tableMap.entrySet()) {
                Object node = document;
                // The "/json" prefix is dropped and the rest is split on "/". For example,
                // "/json/tracking" gives the single step "tracking". "/json" alone gives one empty
                // step, which leaves the node at the document root.
                for (String step : ((String) entry.getKey()).replaceFirst("^/json/?", "").split("/"))
                    node = step.isEmpty() || !(node instanceof org.json.JSONObject) ? node : ((org.json.JSONObject) node).opt(step);
                // A missing node sets the field to null. Any other node, object or value, is
                // stored as its JSON text.
                context.getOutput().set((String) entry.getValue(), node == null ? null : node.toString());
            }
        if (listener != null)
            listener.onRow(context);
    }

    /**
     * Whether the response is mapped, and its map of JSON paths to output fields.
     */
    public static class Options {
        private boolean enabled;
        /**
         * If mapping is enabled with no map, the JSON is read but no field is set.
         */
        private Hashtable<?, ?> tableMap = new Hashtable<Object, Object>();

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Keys and values are cast to String in parse, so any other type fails there.
         */
        public void setTableMap(Hashtable<?, ?> map) {
            this.tableMap = map;
        }

        public void setMapping(Hashtable<?, ?> map) {
            setTableMap(map);
        }
    }
}
