package DrabeTra;

class SchemaLookupFunction extends SqlFunction {
    public SchemaLookupFunction(FunctionRegistry registry) {
        // Registered as SCHEMA with 12, 1, 1 passed to the base function definition.
        super(registry, "SCHEMA", 12, 1, 1);
    }

    @Override
    public Object invoke(ExecutionContext context, Object[] arguments) throws Exception {
        // Missing arguments, a null id or an unknown schema all give null rather than an error.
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
