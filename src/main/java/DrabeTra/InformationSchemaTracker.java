package DrabeTra;

/**
 * Remembers an INFORMATION_SCHEMA column whose table comes from a subquery over an
 * INFORMATION_SCHEMA table, plus constant TABLE_NAME and TABLE_SCHEMA filters. All four are needed
 * before isComplete reports true.
 */
final class InformationSchemaTracker implements NodeVisitor {
    private ConstantValue schemaField;
    private ConstantValue tableNameField;
    private ColumnRef infoSchemaQuery;
    private SelectNode infoSchemaRow;

    @Override
    public void visit(ColumnRef columnRef) throws BaseRestException {
        if (!StringUtils.equalsText("INFORMATION_SCHEMA", columnRef.getSchema())) {
            return;
        } else if (!columnRef.hasTable()) {
            return;
        }
        // Only subquery sources count. A column that names a plain table directly is ignored.
        ColumnRef referencedCol = columnRef.getSource();
        if (!referencedCol.isSubquery()) {
            return;
        }
        SelectNode referencedRow = referencedCol.getSubquery();
        ColumnRef tblSchItem = referencedRow.getFromItem();
        if (!StringUtils.equalsText("INFORMATION_SCHEMA", tblSchItem.getSchema())) {
            return;
        } else if (tblSchItem.isTableName()) {
            infoSchemaQuery = columnRef;
            infoSchemaRow = referencedRow;
        }
    }

    @Override
    public void visit(Predicate paramCnd) throws BaseRestException {
        if (!(paramCnd instanceof ComparisonPredicate)) {
            return;
        }
        ComparisonPredicate comparePrd = (ComparisonPredicate) paramCnd;
        // Only constant right-hand sides are kept. A repeated comparison on the same column
        // overwrites the earlier value.
        if (StringUtils.equalsText("TABLE_NAME", comparePrd.getColumnName()) && comparePrd.getValue().isConstant()) {
            tableNameField = comparePrd.getValue().getConstant();
            return;
        } else if (StringUtils.equalsText("TABLE_SCHEMA", comparePrd.getColumnName()) && comparePrd.getValue().isConstant()) {
            schemaField = comparePrd.getValue().getConstant();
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
    public void visit(FilterSpec order) throws BaseRestException {

    }

    public boolean isComplete() {
        // A visit that matched nothing leaves fields null, so callers must check this before using
        // the getters.
        if (infoSchemaQuery == null || infoSchemaRow == null ||
                tableNameField == null || schemaField == null) {
            return false;
        } else {
            return true;
        }
    }

    public ConstantValue getTableName() {
        return tableNameField;
    }

    public ConstantValue getSchemaName() {
        return schemaField;
    }

    public ColumnRef getQuery() {
        return infoSchemaQuery;
    }
}
