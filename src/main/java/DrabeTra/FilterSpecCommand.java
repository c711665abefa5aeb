/*
 * Pushes constant table and schema filters down into a catalog subquery. execute walks the
 * statement's select list and WHERE tree in preorder and feeds each node to an
 * InformationSchemaTracker. Only when the tracker reports a complete match does it AND a
 * TABLE_NAME equality and a TABLE_SCHEMA equality onto the subquery the tracker found. The parsed
 * statement is changed in place.
 */
package DrabeTra;

/**
 * Answers a catalog query (Tableau style) over INFORMATION_SCHEMA: when an InformationSchemaTracker
 * finds a column of a subquery over an INFORMATION_SCHEMA table together with constant TABLE_NAME
 * and TABLE_SCHEMA filters, those filters go into that subquery, so it lists just that table.
 */
public class FilterSpecCommand {
    private final FilterSpec spec;

    public FilterSpecCommand(FilterSpec spec) {
        this.spec = spec;
    }

    public void execute() throws BaseRestException {
        InformationSchemaTracker tracker = new InformationSchemaTracker();
        walk(spec, tracker);
        // An incomplete match leaves the statement untouched, so the subquery still lists every
        // table.
        if (!tracker.isComplete())
            return;
        SelectNode listing = tracker.getQualifier().getSource().getSubquery();
        Predicate filter = new BooleanCombination(
            new ComparisonPredicate(new ColumnExpr("TABLE_NAME", null), ComparisonOp.EQUAL, literal(tracker.getTableName())), LogicalOp.And,
            new ComparisonPredicate(new ColumnExpr("TABLE_SCHEMA", null), ComparisonOp.EQUAL, literal(tracker.getSchemaName())));
        // Any condition the subquery already has is kept and joined with AND: C becomes C AND
        // (TABLE_NAME = t AND TABLE_SCHEMA = s).
        listing.setCondition(listing.getCondition() == null ? filter : new BooleanCombination(listing.getCondition(), LogicalOp.And, filter));
    }

    /**
     * Every constant becomes a string literal through String.valueOf, so a numeric constant is
     * written as text.
     */
    private static Literal literal(ConstantValue value) {
        return new Literal(new StringValue(ValueType.STRING, String.valueOf(value.getValue())));
    }

    private static void walk(FilterSpec statement, NodeVisitor visitor) throws BaseRestException {
        visitor.visit(statement);
        for (QueryPart part : statement.getSelectList())
            walk(part, visitor);
        walk(statement.getCondition(), visitor);
    }

    /**
     * Null nodes are skipped, which covers a statement without a WHERE condition.
     */
    private static void walk(Condition node, NodeVisitor visitor) throws BaseRestException {
        if (node == null)
            return;
        if (node instanceof NamedColumn && ((NamedColumn) node).getTable() != null)
            visitor.visit(((NamedColumn) node).getTable());
        // A column's table is visited before the column itself, and only the first matching
        // overload runs, in the order Predicate, ExtractExpression, QueryPart.
        if (node instanceof Predicate)
            visitor.visit((Predicate) node);
        else if (node instanceof ExtractExpression)
            visitor.visit((ExtractExpression) node);
        else if (node instanceof QueryPart)
            visitor.visit((QueryPart) node);
        for (Condition child : node.children())
            walk(child, visitor);
    }
}
