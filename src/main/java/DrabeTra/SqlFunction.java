package DrabeTra;

/**
 * A scalar SQL function: its name, the java.sql.Types code of its result and how many arguments
 * it takes.
 */
public abstract class SqlFunction {
    protected final FunctionRegistry registry;
    private final String name;
    private final int sqlType;
    private final int minArgs;
    private final int maxArgs;

    protected SqlFunction(FunctionRegistry registry, String name, int sqlType, int minArgs, int maxArgs) {
        this.registry = registry;
        this.name = name;
        this.sqlType = sqlType;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
    }

    public String getName() {
        return name;
    }

    public int getSqlType() {
        return sqlType;
    }

    /**
     * When reached through call, arguments.length is already within minArgs and maxArgs.
     */
    public abstract Object invoke(ExecutionContext context, Object[] arguments) throws Exception;

    /**
     * Invokes the function once its arguments are counted.
     */
    Object call(ExecutionContext context, Object[] arguments) throws Exception {
        // Both bounds are inclusive: with minArgs 1 and maxArgs 2, one or two arguments pass and
        // three fail.
        if (arguments.length < minArgs || arguments.length > maxArgs)
            throw RestErrors.create("The function {0} takes {1} to {2} arguments, not {3}.", name, minArgs, maxArgs, arguments.length);
        return invoke(context, arguments);
    }
}
