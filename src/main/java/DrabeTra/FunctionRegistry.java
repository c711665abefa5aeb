package DrabeTra;

import java.util.Map;
import java.util.TreeMap;

/**
 * The SQL functions of a connection (SCHEMA and TIMEDIFF), found by name without regard to case,
 * and the schemas they may look up.
 */
public class FunctionRegistry {
    /**
     * Case-insensitive keys make find("timediff") and find("TIMEDIFF") the same. A later name in
     * any case replaces an earlier one.
     */
    private final Map<String, SqlFunction> functions = new TreeMap<String, SqlFunction>(String.CASE_INSENSITIVE_ORDER);
    private final SchemaReader source;

    public FunctionRegistry(SchemaReader source) {
        this.source = source;
        // Both functions are handed this registry, which gives them findSchema.
        register(new SchemaLookupFunction(this));
        register(new TimeDiffFunction(this));
    }

    private void register(SqlFunction function) {
        functions.put(function.getName(), function);
    }

    public SqlFunction find(String name) {
        // Null for an unknown name.
        return functions.get(name);
    }

    /**
     * The schema of the data source with the given name, or null.
     */
    public SchemaInfo findSchema(String id) throws Exception {
        SchemaInfo[] schemas = source.getSchemas(id);
        // Only the first schema found is used. An empty array gives null.
        return schemas.length == 0 ? null : schemas[0];
    }
}
