package DrabeTra;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Turns a statement on one table into a request. It walks the statement: the select list, the
 * WHERE (the comparisons of a column with literals that its ANDs hold; OR and NOT are left to the
 * engine, which evaluates the whole WHERE again on the rows) and the ORDER BY columns, offering
 * each to the builder, which takes what the web API can do.
 */
public abstract class BaseFilter {
    protected String tableName;
    protected Object schema;
    protected CommandType command;
    protected Hashtable<String, FieldValue> fields = new Hashtable<String, FieldValue>();
    /**
     * The same table as fields: a value added is also a filter, and the reverse.
     */
    protected Hashtable<String, FieldValue> values = fields;
    protected Object context;
    protected int pageSize;
    /**
     * The page number is text, "1" until setPage.
     */
    protected String pageNumber = "1";
    protected ColumnSet columns;
    protected SelectNode statement;
    protected DataExtensionInfo tableInfo;
    protected ArrayList<FilterIssue> issues = new ArrayList<FilterIssue>();
    private boolean prepared;

    protected BaseFilter() {
    }

    public abstract String buildRequestPath() throws BaseRestException;

    /**
     * The request's path and query, once the statement is walked.
     */
    public String getPath() throws BaseRestException {
        prepare();
        return buildRequestPath();
    }

    public void setContext(Object context) {
        this.context = context;
    }

    public void setSchema(Object schema) {
        this.schema = schema;
    }

    public void setColumns(ColumnSet columns) {
        this.columns = columns;
    }

    public void setPage(int pageSize, String pageNumber) {
        this.pageSize = pageSize;
        this.pageNumber = pageNumber;
    }

    public void setTableInfo(DataExtensionInfo info) {
        this.tableInfo = info;
    }

    /**
     * Takes the statement to turn into a request.
     */
    public void process(SelectNode statement) {
        this.statement = statement;
        // Any statement that is not a TableQuery is walked as a SELECT.
        this.command = statement instanceof TableQuery ? ((TableQuery) statement).getCommand() : CommandType.SELECT;
        // A new statement clears prepared, so the next prepare walks it.
        this.prepared = false;
    }

    /**
     * Walks the statement, once.
     */
    public void prepare() throws BaseRestException {
        // Walks at most once per process call; with no statement, the path is built from the
        // defaults alone.
        if (prepared || statement == null)
            return;
        // Set before walking, so a walk that throws is not repeated.
        prepared = true;
        writeQueryStart(statement);
    }

    public void prepareUpsert() throws BaseRestException {
    }

    protected void writeQueryStart(QueryStatement query) throws BaseRestException {
        if (command == CommandType.SELECT) {
            ExpressionList<QueryPart> read = new ExpressionList<QueryPart>();
            // A copy, so the additions below leave the statement's select list unchanged.
            java.util.List<Condition> parts = new java.util.ArrayList<Condition>(query.getSelectList());
            // A null WHERE or HAVING is added too; columnsRead skips null.
            parts.add(query.getCondition());
            parts.addAll(statement.getGroupBy());
            parts.add(statement.getHavingCondition());
            for (OrderByItem item : statement.getOrderItems())
                parts.add(item.getExpression());
            for (Condition part : parts)
                columnsRead(part, read);
            // The builder's statement selects the columns read, not the engine's expressions.
            statement = statement.copy();
            // The copy leaves the caller's statement and its select list untouched.
            statement.setSelectList(read);
            addSelectFields(read);
        }
        if (query.getCondition() != null)
            addFilterGroup(query.getCondition(), new ArrayList<FieldValue>(), false);
        if (command == CommandType.SELECT)
            for (OrderByItem item : statement.getOrderItems())
                if (!(item.getExpression() instanceof ColumnExpr) || columns.getColumn(item.getColumnName()) == null || !addOrderBy(item))
                    break;
    }

    /**
     * The table's columns an expression reads (every one, for a select item *; none, for the * of
     * COUNT(*)), each once.
     */
    private void columnsRead(Condition node, ExpressionList<QueryPart> read) {
        // A select item * expands to every column of the table.
        if (node instanceof StarPart)
            for (ColumnInfo column : columns.getColumns())
                columnsRead(new ColumnExpr(column.getName(), null), read);
        else if (node instanceof ColumnExpr && columns.getColumn(((ColumnExpr) node).getName()) != null
            && read.stream().noneMatch(p -> p.getName().equalsIgnoreCase(((ColumnExpr) node).getName())))
            read.add((QueryPart) node);
        else if (node != null)
            for (Condition child : node.children())
                if (!(child instanceof StarPart))
                    columnsRead(child, read);
    }

    /**
     * Offers a predicate to the builder; true when the request carries it whole.
     */
    public boolean addFilterGroup(Condition filter, ArrayList<FieldValue> filterStack, boolean not) throws BaseRestException {
        // An AND splits into its two sides; it is carried whole only when both sides are.
        if (filter instanceof BooleanCombination && ((BooleanCombination) filter).getOperator() == LogicalOp.And && !not) {
            boolean left = addFilterGroup(((BooleanCombination) filter).getLeft(), filterStack, false);
            // The right side is offered even when the left was refused, so every part reaches the
            // builder.
            return addFilterGroup(((BooleanCombination) filter).getRight(), filterStack, false) && left;
        }
        // An OR, or an AND under NOT, is noted and left to the engine.
        if (filter instanceof BooleanCombination) {
            addLocalFilter((BooleanCombination) filter);
            return false;
        }
        // Any other non-comparison, or a negated comparison, is left to the engine.
        if (!(filter instanceof ComparisonPredicate) || not) {
            issues.add(new FilterIssue(filter, IssueLevel.Where));
            return false;
        }
        ComparisonPredicate comparison = (ComparisonPredicate) filter;
        if (comparison.getLeft() instanceof FunctionCall)
            return writeContainsFilter(comparison);
        ValueHolder column = new ValueHolder();
        ValueHolder value = new ValueHolder();
        // The resolver fills column and value; a failed resolve or a builder refusal is noted as
        // an issue.
        if (!ConditionResolver.resolveComparison(comparison, column, value, columns) || !addFilter(comparison.getOperator(), column, value, false, comparison)) {
            issues.add(new FilterIssue(filter, IssueLevel.Where));
            return false;
        }
        return true;
    }

    /**
     * CONTAINS(column, 'text') = true, offered as the column's contains filter.
     */
    protected boolean writeContainsFilter(ComparisonPredicate comparison) throws BaseRestException {
        FunctionCall call = (FunctionCall) comparison.getLeft();
        // Only CONTAINS with two arguments compared with literal true qualifies, as in
        // CONTAINS(Name, 'abc') = true.
        if (!call.getName().equalsIgnoreCase("CONTAINS") || call.getArguments().size() != 2 || !(comparison.getRight() instanceof Literal)
            || !Boolean.TRUE.equals(((Literal) comparison.getRight()).getValue()))
            return false;
        // Rewritten as column CONTAINS value for the resolver; the original comparison is still
        // passed as the filter.
        ComparisonPredicate contains = new ComparisonPredicate(call.getArguments().get(0), ComparisonOp.CONTAINS, call.getArguments().get(1));
        ValueHolder column = new ValueHolder();
        ValueHolder value = new ValueHolder();
        return ConditionResolver.resolveComparison(contains, column, value, columns) && addFilter(ComparisonOp.CONTAINS, column, value, false, comparison);
    }

    /**
     * A function compared with a value other than CONTAINS: no request carries it.
     */
    protected boolean addFunctionFilter(ComparisonPredicate comparison) throws BaseRestException {
        issues.add(new FilterIssue(comparison, IssueLevel.Where));
        return false;
    }

    /**
     * A comparison of a column with a value; false leaves it to the engine.
     */
    public boolean addFilter(ComparisonOp op, ValueHolder column, ValueHolder value, boolean negation) throws BaseRestException {
        // The base builder takes no comparison, so the engine evaluates every one.
        return false;
    }

    public boolean addFilter(ComparisonOp op, ValueHolder column, ValueHolder value, boolean negation, Condition filter) throws BaseRestException {
        // A subclass may override either overload; this one defers to the four-argument form.
        return addFilter(op, column, value, negation);
    }

    /**
     * Notes a combination the request cannot carry; the engine evaluates it.
     */
    public void addLocalFilter(BooleanCombination filter) {
        issues.add(new FilterIssue(filter, IssueLevel.Where));
    }

    public boolean addOrderBy(OrderByItem item) throws BaseRestException {
        // The base builder takes no ORDER BY, so the walk stops at the first item.
        return false;
    }

    public void addSelectFields(ExpressionList<QueryPart> selectPart) throws BaseRestException {
    }

    /**
     * Keeps a field to write or a key the request needs.
     */
    public void addRequiredKeys(FieldValue field) throws BaseRestException {
        // Keyed by the lower-cased name; a later field of the same name replaces the earlier.
        fields.put(field.getName().toLowerCase(), field);
    }

    public Hashtable<String, FieldValue> getFilters() {
        return fields;
    }

    public Hashtable<String, FieldValue> getValues() {
        return values;
    }

    /**
     * A value to write: one of the fields, with its JSON path.
     */
    public void addValue(FieldValue value) throws BaseRestException {
        addRequiredKeys(value);
    }

    /**
     * The values of the statement's parameters that are still to be bound: none, as the statement
     * holds its values.
     */
    public Object[] getQueryArgs() {
        // An empty array, never null.
        return new Object[0];
    }

    public ArrayList<FilterIssue> getIssues() {
        return issues;
    }
}
