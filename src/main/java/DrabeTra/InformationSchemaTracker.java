/*
 * Walks a query tree as a NodeVisitor to spot an INFORMATION_SCHEMA lookup. Column visits record a
 * qualifying column reference with its subquery, and predicate visits record constant TABLE_NAME
 * and TABLE_SCHEMA comparisons. The fields fill in as nodes arrive in any order, and isComplete
 * reports whether all four were found.
 */
package DrabeTra;

final class InformationSchemaTracker implements NodeVisitor {
    private ConstantValue schemaName;
    private ConstantValue tableName;
    private ColumnRef qualifier;
    private SelectNode subquery;

    @Override
    public void visit(ColumnRef columnRef) throws BaseRestException {
        // Each early return leaves earlier captures in place, so a later non-matching column never
        // clears a match.
        if (!StringUtils.equalsText("INFORMATION_SCHEMA", columnRef.getSchema())) {
            return;
        } else if (!columnRef.hasTable()) {
            return;
        }
        ColumnRef source = columnRef.getSource();
        if (!source.isSubquery()) {
            return;
        }
        SelectNode sourceQuery = source.getSubquery();
        ColumnRef fromItem = sourceQuery.getFromItem();
        // The subquery's own FROM item must also be in INFORMATION_SCHEMA and be a plain table
        // name; only then are qualifier and subquery stored, always together.
        if (!StringUtils.equalsText("INFORMATION_SCHEMA", fromItem.getSchema())) {
            return;
        } else if (fromItem.isTableName()) {
            qualifier = columnRef;
            subquery = sourceQuery;
        }
    }

    @Override
    public void visit(Predicate condition) throws BaseRestException {
        if (!(condition instanceof ComparisonPredicate)) {
            return;
        }
        ComparisonPredicate comparison = (ComparisonPredicate) condition;
        // Only constant values are kept, and a later matching comparison overwrites an earlier
        // one.
        if (StringUtils.equalsText("TABLE_NAME", comparison.getColumnName()) && comparison.getValue().isConstant()) {
            tableName = comparison.getValue().getConstant();
            return;
        } else if (StringUtils.equalsText("TABLE_SCHEMA", comparison.getColumnName()) && comparison.getValue().isConstant()) {
            schemaName = comparison.getValue().getConstant();
            return;
        }
    }

    @Override
    public void visit(ExtractExpression extractExpr) throws BaseRestException {

    }

    @Override
    public void visit(QueryPart queryPart) throws BaseRestException {

    }

    @Override
    public void visit(FilterSpec statement) throws BaseRestException {

    }

    public boolean isComplete() {
        // subquery has no getter, yet it still counts toward completeness.
        if (qualifier == null || subquery == null ||
                tableName == null || schemaName == null) {
            return false;
        } else {
            return true;
        }
    }

    public ConstantValue getTableName() {
        return tableName;
    }

    public ConstantValue getSchemaName() {
        return schemaName;
    }

    public ColumnRef getQualifier() {
        return qualifier;
    }
}
