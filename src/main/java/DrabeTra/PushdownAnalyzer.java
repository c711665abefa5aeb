package DrabeTra;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds what of a statement the web API can carry out itself: for a query, the capability of each
 * comparison of its WHERE and whether its LIMIT fits a page; for an UPDATE, whether it sets only
 * columns it may. A statement it finds the web API can't run sets pendingError.
 */
public abstract class PushdownAnalyzer {
    protected BaseFilter queryBuilder;
    protected AnalysisContext context;
    protected AnalysisSchema schema;
    protected ConnectorDataSource connection;
    protected Exception pendingError;
    protected final List<ComparisonPredicate> predicates = new ArrayList<ComparisonPredicate>();
    protected final NodePath walker = new NodePath();
    /**
     * Identity keys: two comparisons that look equal still keep separate entries.
     */
    private final Map<ComparisonPredicate, FilterCapability> capabilities = new IdentityHashMap<ComparisonPredicate, FilterCapability>();
    private final List<String> issues = new ArrayList<String>();
    /**
     * Whether the query analyzed has a LIMIT that one page of its table holds.
     */
    boolean limitFits;

    /**
     * Takes the connection and the columns of the table the statements are on.
     */
    public void setUp(ConnectorDataSource connection, ColumnSet columns) {
        this.connection = connection;
        this.context = new AnalysisContext(connection.getSettings());
        this.schema = new AnalysisSchema(columns);
    }

    public void initialize() throws BaseRestException {
    }

    public AnalysisResult analyze(Statement statement) throws Exception {
        // Per-statement state is cleared first, so one instance can analyze several statements in
        // turn.
        predicates.clear();
        capabilities.clear();
        issues.clear();
        // Every statement has to be a FilterSpec. Its table reaches the schema before initialize
        // runs.
        collectTables((FilterSpec) statement);
        initialize();
        walker.enter(statement);
        // leave runs even when analysis throws, so the walker stays balanced.
        try {
            return analyzeStatement((StatementNode) statement);
        } finally {
            walker.leave();
        }
    }

    protected AnalysisResult analyzeStatement(StatementNode statement) {
        if (statement instanceof TableQuery) {
            TableQuery query = (TableQuery) statement;
            // An UPDATE that sets a column it may not set is refused before its WHERE is looked
            // at.
            if (query.getCommand() == CommandType.UPDATE && !checkUpdateColumns(query.getSelectList()))
                return new SupportResult(SupportLevel.None);
            // Every command but INSERT is judged by its WHERE alone; an INSERT is complete.
            if (query.getCommand() != CommandType.INSERT)
                return analyzeTableQuery(query);
            return new SupportResult(SupportLevel.Complete);
        }
        return analyzeSelect((SelectNode) statement);
    }

    protected AnalysisResult analyzeSelect(SelectNode select) {
        visitCondition(select.getCondition());
        if (queryBuilder instanceof RestrictedQueryBuilder)
            try {
                queryBuilder.setColumns(schema.getColumns());
                queryBuilder.process(select);
                queryBuilder.prepare();
            } catch (BaseRestException e) {
                // the builder counts no IN values; the lists stay whole
            }
        applyRestrictions(select);
        // A select with no WHERE is never complete. So is one with any reported issue, such as an
        // OR in its WHERE.
        boolean complete = issues.isEmpty() && select.getCondition() != null;
        for (ComparisonPredicate predicate : predicates) {
            ColumnRef table = select.getSourceColumn();
            try {
                Object capability = getCapability(predicate, table, predicate.getColumnName());
                // A capability already set for the predicate is kept, not overwritten.
                if (capability instanceof FilterCapability && !capabilities.containsKey(predicate))
                    setCapability(predicate, (FilterCapability) capability);
                // Every comparison must be Ultimate; one that throws or gives another kind makes
                // the result None.
                complete &= capability instanceof FilterCapability && ((FilterCapability) capability).getKind() == FilterCapability.Kind.Ultimate;
            } catch (BaseRestException e) {
                complete = false;
            }
        }
        // A negative batch size means no LIMIT, and limitFits is set only when there is one. The
        // LIMIT must fit a page or be page-aligned.
        if (select.getBatchSize() >= 0) {
            // The LIMIT goes on as a numeric literal: LIMIT 50 becomes the number 50.
            Literal limit = new Literal(new StringValue(ValueType.NUMBER, String.valueOf(select.getBatchSize())));
            limitFits = isWithinPageLimit(limit);
            complete &= limitFits || isPageAligned(limit);
        }
        return new SupportResult(complete ? SupportLevel.Complete : SupportLevel.None);
    }

    protected AnalysisResult analyzeTableQuery(TableQuery query) {
        return new SupportResult(checkCondition(query.getWhere(), context.scopeOf(query)) ? SupportLevel.Complete : SupportLevel.None);
    }

    /**
     * Whether an UPDATE sets only columns it may.
     */
    protected boolean checkUpdateColumns(ExpressionList<QueryPart> columns) {
        return true;
    }

    /**
     * Whether every comparison the condition holds (through AND) can be carried out.
     */
    protected boolean checkCondition(Condition condition, ConditionScope scope) {
        // Compares counts instead of clearing the list, so issues found earlier don't change this
        // answer.
        int before = issues.size();
        visitCondition(condition);
        return issues.size() == before;
    }

    protected boolean isWithinPageLimit(Condition limit) {
        return true;
    }

    protected boolean isPageAligned(Condition limit) {
        return false;
    }

    /**
     * A comparison whose column's other:filters allow its operator can be carried out whole.
     */
    protected Object getCapability(ComparisonPredicate predicate, ColumnRef table, String columnName) throws BaseRestException {
        // A column missing from the schema, or one without other:filters, gives None.
        ColumnInfo column = columnName == null ? null : schema.getColumn(columnName);
        boolean allowed = column != null && !StringUtils.isEmpty(column.getProperty("other:filters"))
            && ConditionResolver.isOperatorSupported(column.getProperty("other:filters"), predicate.getOperator());
        return new FilterCapability(allowed ? FilterCapability.Kind.Ultimate : FilterCapability.Kind.None);
    }

    protected void applyRestrictions(SelectNode select) {
    }

    /**
     * Collects the comparisons of a condition's ANDs; anything else is reported as a filter the
     * web API can't carry out.
     */
    protected void visitCondition(Condition condition) {
        // Only AND is descended into; the comparisons under an OR are never collected.
        if (condition instanceof BooleanCombination && ((BooleanCombination) condition).getOperator() == LogicalOp.And) {
            visitCondition(((BooleanCombination) condition).getLeft());
            visitCondition(((BooleanCombination) condition).getRight());
        } else if (condition instanceof ComparisonPredicate)
            predicates.add((ComparisonPredicate) condition);
        else if (condition != null)
            reportIssue(IssueCodes.UNSUPPORTED_FILTER, IssueLevel.Where);
    }

    protected void collectTables(FilterSpec spec) throws Exception {
        // A FilterSpec with no table adds nothing.
        if (spec.getTable() != null)
            schema.addTable(spec.getTable().getTable());
    }

    protected void reportIssue(String code, IssueLevel level) {
        issues.add(code + " in " + level);
    }

    protected void setCapability(ComparisonPredicate predicate, FilterCapability capability) {
        capabilities.put(predicate, capability);
    }

    /**
     * The capability found for a comparison, or null.
     */
    public FilterCapability getCapabilityOf(ComparisonPredicate predicate) {
        return capabilities.get(predicate);
    }
}
