package DrabeTra;

/**
 * The value of a literal select item, which the source carries in the item's slot.
 */
public class ConstantEvaluator extends ColumnEvaluator {
    private final Literal value;

    public ConstantEvaluator(Literal value) {
        this.value = value;
    }

    @Override
    public Object evaluate(QueryExecutor executor, RowProvider source) {
        // The row source is ignored, so every row gets the same value.
        return value.getValue();
    }

    @Override
    public ConstantValue describe(QueryExecutor executor) {
        return value.getConstant();
    }

    @Override
    public TypeInfo getTypeInfo(QueryExecutor executor) {
        // The type comes from the literal value's runtime class.
        return TypeInfo.of(value.getValue());
    }
}
