/*
 * A SQL function that maps a schema identifier to that schema's name through the function
 * registry.
 */
package DrabeTra;

import java.sql.Types;

class SchemaLookupFunction extends SqlFunction {
    public SchemaLookupFunction(FunctionRegistry registry) {
        // Registered as SCHEMA, a VARCHAR function of exactly one argument.
        super(registry, "SCHEMA", Types.VARCHAR, 1, 1);
    }

    @Override
    public Object invoke(ExecutionContext context, Object[] arguments) throws Exception {
        // Only the first argument is read; a missing or null argument or an unknown identifier
        // yields null, and a non-String argument fails the cast.
        if (arguments != null && arguments.length > 0) {
            String schemaId = (String) arguments[0];
            if (schemaId != null) {
                SchemaInfo schema = this.registry.findSchema(schemaId);
                if (schema != null) {
                    return schema.getName();
                }
            }
        }
        return null;
    }
}
