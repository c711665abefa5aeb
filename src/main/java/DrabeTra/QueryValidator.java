package DrabeTra;

import java.util.List;

/**
 * Tells what a select list holds.
 */
public final class QueryValidator {
    /**
     * True when the list holds an aggregate, which only the engine can compute over groups.
     */
    public static boolean isSupported(List<QueryPart> columns) {
        // Looks one level deep: the item, and the expression it wraps. An empty list gives false.
        for (QueryPart column : columns)
            if (isAggregate(column) || column.getExpression() instanceof QueryPart && isAggregate((QueryPart) column.getExpression()))
                return true;
        return false;
    }

    /**
     * A call of COUNT, SUM, AVG, MIN or MAX.
     */
    public static boolean isAggregate(QueryPart part) {
        // Only FunctionCall parts count; whether the name is an aggregate is decided by
        // ComputedEvaluator.
        return part instanceof FunctionCall && ComputedEvaluator.isAggregate(part.getName());
    }
}
