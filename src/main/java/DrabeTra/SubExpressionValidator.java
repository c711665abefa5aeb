package DrabeTra;

/**
 * Checks the subqueries that a statement uses as values (IN (subquery) and scalar subqueries):
 * each must select exactly one column.
 */
public class SubExpressionValidator {
    public void validate(StatementWrapper statement) throws Exception {
        // Only the WHERE condition and the select items are searched; check skips a null
        // condition.
        check(statement.getSpec().getCondition());
        for (QueryPart part : statement.getSpec().getSelectList())
            check(part);
    }

    private static void check(Condition condition) throws BaseRestException {
        // A subquery node ends the descent, so subqueries nested inside it are not checked here.
        if (condition instanceof SubQueryNode) {
            ExpressionList<QueryPart> columns = ((SubQueryNode) condition).getSubQuery().getSelectList();
            // A star is one item in the list but selects every column, so it is rejected too.
            if (columns.size() != 1 || columns.get(0) instanceof StarPart)
                throw RestErrors.create("A subquery used as a value must select exactly one column: {0}", condition);
        } else if (condition != null)
            for (Condition child : condition.children())
                check(child);
    }
}
