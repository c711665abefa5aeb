package DrabeTra;

/**
 * Makes the evaluator of a select item: a constant for a literal, a computed one for a function,
 * an expression or a subquery, and none for a column, which is read from the source.
 */
public class EvaluatorFactory {
    public ColumnEvaluator create(QueryPart part) {
        // Only a literal that is not a variable is constant. A variable falls through to the
        // computed evaluator, and null means the column is read from the source.
        if (part instanceof ExpressionColumn && !((Literal) part.getExpression()).isVariable())
            return new ConstantEvaluator((Literal) part.getExpression());
        if (part instanceof ExpressionColumn || part instanceof FunctionColumn || part instanceof SubqueryColumn)
            return new ComputedEvaluator(part.getExpression());
        return null;
    }
}
