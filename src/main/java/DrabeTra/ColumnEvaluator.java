package DrabeTra;

/**
 * Gives the value of a select item for the current row of a source.
 */
public abstract class ColumnEvaluator {
    /**
     * source must already be on the row the value is wanted for.
     */
    public abstract Object evaluate(QueryExecutor executor, RowProvider source) throws Exception;

    /**
     * What the evaluator computes, for messages: its name and, for a constant, its value.
     */
    public abstract ConstantValue describe(QueryExecutor executor);

    /**
     * The type of the value that evaluate gives.
     */
    public abstract TypeInfo getTypeInfo(QueryExecutor executor);
}
