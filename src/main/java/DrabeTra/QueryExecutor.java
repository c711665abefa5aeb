/*
 * Evaluates a parsed SELECT in memory: select and union are the entry points, and each stage takes
 * a RowTable and gives a new one, running from, filter (WHERE), group, filter (HAVING), expand,
 * project, order, distinct and page. The WHERE travels as a one-element array so a semi or anti
 * join can take out the conjuncts that concern its table before filter runs. Grouping leaves one
 * row per group with its members attached, and HAVING, projection and ordering carry these along
 * so aggregates can see them. Each evaluating stage builds a short-lived executor over that
 * stage's columns, and filter calls sync on it for each row.
 */
package DrabeTra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs a query over the rows its FROM items give: joins (including the semi and anti joins that
 * IN and EXISTS become), WHERE, GROUP BY with its aggregates, HAVING, the select list through a
 * SourceCursor, ORDER BY, DISTINCT, OFFSET and LIMIT, and UNION. An instance is what a cursor's
 * evaluators run with.
 */
public class QueryExecutor {
    private final JobConfig config;
    private final FilterSpec spec;
    private final ColumnInfo[] columns;
    /**
     * Null when the public constructor was used; then sync never stops anything and getContext
     * gives null.
     */
    private CommandContext context;
    private RowCursor cursor;

    public QueryExecutor(JobConfig config, FilterSpec spec, ColumnInfo[] columns) {
        this.config = config;
        this.spec = spec;
        this.columns = columns;
    }

    /**
     * The row loops below use this, passing null config, a null or the current node as spec, and
     * the columns of the table they evaluate over.
     */
    QueryExecutor(CommandContext context, JobConfig config, FilterSpec spec, ColumnInfo[] columns) {
        this(config, spec, columns);
        this.context = context;
    }

    public void attach(RowCursor cursor) {
        this.cursor = cursor;
    }

    /**
     * Called before each move of the cursor: stops a cancelled statement.
     */
    public void sync() throws BaseRestException {
        // Within this class only filter calls this, once before each row is evaluated.
        if (context != null && context.isCancelled())
            throw RestErrors.create("The statement was cancelled.");
    }

    public ValueConverter getConverter() {
        return ValueConverter.INSTANCE;
    }

    public CommandContext getContext() {
        return context;
    }

    /**
     * The rows of a table of the statement's context, as items named by column.
     */
    public static JsonObject[] query(ExecutionContext context, String table, Object columns, Object filter, boolean distinct, boolean all)
        throws BaseRestException {
        try {
            RowTable rows = ((CommandContext) context).select((SelectNode) SqlParser.parse("SELECT * FROM [" + table + "]", new ArrayList<Object>()));
            JsonObject[] items = new JsonObject[rows.getRows().size()];
            for (int i = 0; i < items.length; i++) {
                items[i] = new JsonObject();
                for (int c = 0; c < rows.getColumns().length; c++) {
                    Object value = rows.getRows().get(i)[c];
                    // A null stays a JSON null; any other value becomes its text form, so numbers
                    // and dates come back as strings.
                    items[i].put(rows.getColumns()[c].getColumnLabel(), value == null ? null : ValueConverter.text(value));
                }
            }
            return items;
        } catch (BaseRestException e) {
            // A BaseRestException passes through unchanged; anything else, including a failed cast
            // of a context that is not a CommandContext, goes through Errors.wrap.
            throw e;
        } catch (Exception e) {
            throw Errors.wrap(e);
        }
    }

    /**
     * A table of the web API is not the statement's to drop: nothing happens.
     */
    public static void dropTable(ExecutionContext context, String table) {
    }

    static RowTable select(SelectNode node, CommandContext context) throws Exception {
        if (node instanceof UnionNode)
            return union((UnionNode) node, context);
        // join may replace the array's element with what is left after a semi or anti join takes
        // its own conjuncts, and filter then applies only that remainder.
        Predicate[] where = { node.getCondition() };
        RowTable source = from(node, where, context);
        source = filter(source, where[0], context);
        // An aggregate in the select list, HAVING or ORDER BY makes the query grouped without
        // GROUP BY, so SELECT COUNT(*) FROM t becomes one group of all rows.
        boolean grouped = !node.getGroupBy().isEmpty() || hasAggregate(node.getSelectList()) || hasAggregate(node.getHaving());
        for (OrderByItem order : node.getOrderItems())
            grouped |= hasAggregate(order.getExpression());
        if (grouped)
            source = group(source, node.getGroupBy(), context);
        // HAVING is applied whether or not the query is grouped; filter gives the table back
        // untouched when there is none.
        source = filter(source, (Predicate) node.getHaving(), context);
        // The node's select list is replaced in place, so later stages and the node's later users
        // see the stars expanded.
        node.setSelectList(expand(node.getSelectList(), source.getColumns()));
        // project fills this in step with the result rows, so order can reach the source row and
        // its group behind each result row by index.
        List<Object[]> sourceRows = new ArrayList<Object[]>();
        RowTable result = project(node, source, sourceRows, context);
        List<Object[]> rows = order(result, node.getOrderItems(), source, sourceRows, context);
        // DISTINCT runs after sorting, so of equal rows the first in sorted order survives, and
        // paging counts only the rows left.
        if (node.isDistinct())
            rows = distinct(rows);
        return new RowTable(result.getColumns(), page(rows, node));
    }

    /**
     * Each side runs as a complete select, with its own ORDER BY and paging, before the two are
     * put together.
     */
    private static RowTable union(UnionNode node, CommandContext context) throws Exception {
        RowTable left = select(node.getLeft(), context);
        RowTable right = select(node.getRight(), context);
        // Only the column counts must match; the result takes the left side's columns.
        if (left.getColumns().length != right.getColumns().length)
            throw RestErrors.create("The queries of a UNION select {0} and {1} columns.", left.getColumns().length, right.getColumns().length);
        List<Object[]> rows = new ArrayList<Object[]>(left.getRows());
        rows.addAll(right.getRows());
        // Without ALL, duplicates across both sides are dropped before ordering.
        if (!node.isAll())
            rows = distinct(rows);
        // With no source passed, ORDER BY here evaluates over the result columns and positions
        // alone.
        rows = order(new RowTable(left.getColumns(), rows), node.getOrderItems(), null, null, context);
        return new RowTable(left.getColumns(), page(rows, node));
    }

    /**
     * The offset is clamped to the row count and a negative batch size means no limit: 10 rows,
     * offset 8, batch 5 give from 8 to min(10, 13) = 10, two rows, as a subList view.
     */
    private static List<Object[]> page(List<Object[]> rows, SelectNode node) {
        int from = Math.min(node.getOffset(), rows.size());
        int to = node.getBatchSize() < 0 ? rows.size() : Math.min(rows.size(), from + node.getBatchSize());
        return rows.subList(from, to);
    }

    private static RowTable from(SelectNode node, Predicate[] where, CommandContext context) throws Exception {
        ColumnRef item = node.getSourceColumn();
        // No FROM gives one row with no columns, so SELECT 1 yields exactly one row.
        if (item == null)
            return new RowTable(new ColumnInfo[0], new ArrayList<Object[]>(Collections.singletonList(new Object[0])));
        // Without joins the table is read with the whole node; in a join each table gets only the
        // conjuncts that are its own.
        RowTable table = context.readTable(item, node.isJoin() ? ownQuery(item, where[0]) : node);
        // Joins fold left to right, each one's output becoming the left input of the next.
        for (JoinSpec join : item.getJoins())
            table = join(table, join, where, context);
        return table;
    }

    /**
     * The query a table of a join is read with: the conjuncts of the WHERE that read its columns
     * alone; none for a derived table.
     */
    private static SelectNode ownQuery(ColumnRef item, Predicate where) throws Exception {
        if (!item.isTableName())
            return null;
        SelectNode query = (SelectNode) SqlParser.parse("SELECT * FROM [" + item.getTable() + "] AS [" + item.getAlias() + "]", new ArrayList<Object>());
        // Only a conjunct whose qualifiers are exactly this alias is copied: a.x = 1 goes in, a.x
        // = b.y and an unqualified x stay out; the copied parts also stay in the WHERE, which
        // filter applies again to the joined rows.
        for (Predicate part : conjuncts(where))
            if (qualifiers(part).equals(Set.of(item.getAlias().toLowerCase())))
                query.setCondition(and(query.getCondition(), part));
        return query;
    }

    private static RowTable join(RowTable left, JoinSpec join, Predicate[] where, CommandContext context) throws Exception {
        // The right table of a LEFT join keeps the rows the WHERE would refuse, as the join needs them.
        RowTable right = context.readTable(join.getRef(), join.getJoinType() == JoinType.LEFT ? null : ownQuery(join.getRef(), where[0]));
        ColumnInfo[] both = concat(left.getColumns(), right.getColumns());
        // Semi and anti joins give back left rows only, so their output keeps just the left
        // columns.
        boolean semi = join.getJoinType() == JoinType.LEFT_SEMI || join.getJoinType() == JoinType.LEFT_ANTI;
        Predicate match = join.getCondition();
        if (semi) {
            // What the WHERE asks of the joined table's rows decides which of them match.
            Predicate rest = null;
            // A conjunct naming the joined alias anywhere moves into the match and the rest
            // becomes the new WHERE, so filter does not evaluate parts whose right-side columns
            // the output no longer has.
            for (Predicate part : conjuncts(where[0]))
                if (qualifiers(part).contains(join.getAlias().toLowerCase()))
                    match = and(match, part);
                else
                    rest = and(rest, part);
            where[0] = rest;
        }
        // This executor evaluates the match over each concatenated left+right row.
        QueryExecutor executor = new QueryExecutor(context, null, null, both);
        List<Object[]> rows = new ArrayList<Object[]>();
        // A nested loop tries every left row against every right row; a null match pairs them all,
        // a cross join.
        for (Object[] l : left.getRows()) {
            boolean matched = false;
            for (Object[] r : right.getRows()) {
                Object[] row = concat(l, r);
                // Only Boolean.TRUE is a match; a null (unknown) result is not.
                if (match == null || Boolean.TRUE.equals(ComputedEvaluator.eval(match, executor, RowTable.single(both, row)))) {
                    matched = true;
                    // One match settles a semi or anti join, so the scan of right rows stops
                    // there.
                    if (semi)
                        break;
                    rows.add(row);
                }
            }
            // LEFT_SEMI keeps a matched left row once, LEFT_ANTI an unmatched one; LEFT pads an
            // unmatched left row with nulls for every right column; inner joins added their rows
            // in the loop.
            if (join.getJoinType() == JoinType.LEFT_SEMI && matched || join.getJoinType() == JoinType.LEFT_ANTI && !matched)
                rows.add(l);
            else if (join.getJoinType() == JoinType.LEFT && !matched)
                rows.add(concat(l, new Object[right.getColumns().length]));
        }
        return new RowTable(semi ? left.getColumns() : both, rows);
    }

    /**
     * Flattens AND alone: (a AND b) AND c gives [a, b, c], a OR b stays one part, and null gives
     * an empty list.
     */
    private static List<Predicate> conjuncts(Predicate condition) {
        List<Predicate> parts = new ArrayList<Predicate>();
        if (condition instanceof BooleanCombination && ((BooleanCombination) condition).getOperator() == LogicalOp.And) {
            parts.addAll(conjuncts((Predicate) ((BooleanCombination) condition).getLeft()));
            parts.addAll(conjuncts((Predicate) ((BooleanCombination) condition).getRight()));
        } else if (condition != null)
            parts.add(condition);
        return parts;
    }

    /**
     * The aliases that an expression's columns name, lower-cased ("" for a column without one).
     */
    private static Set<String> qualifiers(Condition node) {
        // Every child is walked, so a column inside a function or nested expression counts too.
        Set<String> found = new HashSet<String>();
        if (node instanceof ColumnExpr)
            found.add(((ColumnExpr) node).getTable() == null ? "" : ((ColumnExpr) node).getTable().getName().toLowerCase());
        for (Condition child : node.children())
            if (child != null)
                found.addAll(qualifiers(child));
        return found;
    }

    private static Predicate and(Predicate left, Predicate right) {
        // A null side gives the other, so folding conjuncts into a null start builds a plain AND
        // chain.
        return left == null ? right : right == null ? left : new BooleanCombination(left, LogicalOp.And, right);
    }

    @SuppressWarnings("unchecked")
    private static <T> T[] concat(T[] left, T[] right) {
        // copyOf keeps the left array's runtime element type; the right values are copied in after
        // it.
        T[] both = Arrays.copyOf(left, left.length + right.length);
        System.arraycopy(right, 0, both, left.length, right.length);
        return both;
    }

    private static RowTable filter(RowTable source, Predicate condition, CommandContext context) throws Exception {
        if (condition == null)
            return source;
        QueryExecutor executor = new QueryExecutor(context, null, null, source.getColumns());
        List<Object[]> rows = new ArrayList<Object[]>();
        List<List<Object[]>> groups = new ArrayList<List<Object[]>>();
        source.absolute(-1);
        while (source.next()) {
            executor.sync();
            // Only TRUE keeps a row: FALSE and null, as from a comparison with NULL, both drop it.
            if (Boolean.TRUE.equals(ComputedEvaluator.eval(condition, executor, source))) {
                rows.add(source.getCurrentRow());
                // A kept row's group goes to the same index, so HAVING keeps rows and their groups
                // aligned.
                groups.add(source.getGroup());
            }
        }
        RowTable result = new RowTable(source.getColumns(), rows);
        // A source without groups gives a result without groups, so later stages see no grouping.
        result.setGroups(source.getGroups() == null ? null : groups);
        return result;
    }

    /**
     * Recurses through lists and expression children, so an aggregate nested in an expression, as
     * in SUM(x) + 1, counts.
     */
    static boolean hasAggregate(Object node) {
        if (node instanceof FunctionCall && ComputedEvaluator.isAggregate(((FunctionCall) node).getName()))
            return true;
        if (node instanceof List) {
            for (Object item : (List<?>) node)
                if (hasAggregate(item))
                    return true;
        } else if (node instanceof Condition)
            return hasAggregate(((Condition) node).children());
        return false;
    }

    private static RowTable group(RowTable source, List<Condition> groupBy, CommandContext context) throws Exception {
        QueryExecutor executor = new QueryExecutor(context, null, null, source.getColumns());
        Map<List<String>, List<Object[]>> groups = new LinkedHashMap<List<String>, List<Object[]>>();
        source.absolute(-1);
        while (source.next()) {
            // The key is each GROUP BY value's text form, so values with the same text share a
            // group and NULLs form one group together.
            List<String> key = new ArrayList<String>();
            for (Condition expression : groupBy) {
                Object value = ComputedEvaluator.eval(expression, executor, source);
                key.add(value == null ? null : ValueConverter.text(value));
            }
            // The LinkedHashMap keeps groups in the order their first rows appear.
            groups.computeIfAbsent(key, k -> new ArrayList<Object[]>()).add(source.getCurrentRow());
        }
        // With no GROUP BY and no rows one empty group is still made, so an aggregate query over
        // an empty table gives one row; with a GROUP BY it gives none.
        if (groups.isEmpty() && groupBy.isEmpty())
            groups.put(new ArrayList<String>(), new ArrayList<Object[]>());
        List<Object[]> rows = new ArrayList<Object[]>();
        // A group is represented by its first member, or a row of nulls for the empty group; the
        // members go alongside as groups in the same order.
        for (List<Object[]> members : groups.values())
            rows.add(members.isEmpty() ? new Object[source.getColumns().length] : members.get(0));
        RowTable result = new RowTable(source.getColumns(), rows);
        result.setGroups(new ArrayList<List<Object[]>>(groups.values()));
        return result;
    }

    private static ExpressionList<QueryPart> expand(List<QueryPart> items, ColumnInfo[] columns) {
        ExpressionList<QueryPart> expanded = new ExpressionList<QueryPart>();
        for (QueryPart item : items) {
            // Anything but a star passes through unchanged.
            if (!(item instanceof StarPart)) {
                expanded.add(item);
                continue;
            }
            String table = item.getTable() == null ? null : item.getTable().getName();
            // A star gives every non-pseudo column and t.* only those whose table alias equals t
            // ignoring case; each new column is qualified by its own alias so it stays unambiguous
            // after a join.
            for (ColumnInfo column : columns)
                if (column.getProperty("pseudo") == null && (table == null || table.equalsIgnoreCase(column.getTableAlias())))
                    expanded.add(new ColumnExpr(column.getName(), null,
                        column.getTableAlias() == null ? null : ColumnRef.withTable(column.getTableAlias()).build(), null));
        }
        return expanded;
    }

    /**
     * The select list over the source: the source's rows get a slot for each item that is not a
     * plain column, named by its alias, which the cursor reads or evaluates. A slot holds the
     * item's value (a literal, a subquery, or a select item that a rewrite turned into a named
     * expression); the cursor evaluates the functions itself.
     */
    private static RowTable project(SelectNode node, RowTable source, List<Object[]> sourceRows, CommandContext context) throws Exception {
        EvaluatorFactory factory = new EvaluatorFactory();
        String fromAlias = node.getSourceColumn() == null ? null : node.getSourceColumn().getAlias();
        List<ColumnInfo> columns = new ArrayList<ColumnInfo>(Arrays.asList(source.getColumns()));
        List<Condition> slots = new ArrayList<Condition>();
        for (QueryPart item : node.getSelectList()) {
            // A ColumnExpr needs a slot only when it carries an expression; with neither an
            // evaluator nor an expression it is a plain column the cursor reads from the source.
            ColumnEvaluator evaluator = item instanceof ColumnExpr ? null : factory.create(item);
            Condition named = item instanceof ColumnExpr ? item.getExpression() : null;
            if (evaluator == null && named == null)
                continue;
            TypeInfo type = evaluator != null ? evaluator.getTypeInfo(null) : new ComputedEvaluator(named).getTypeInfo(null);
            // Slot columns are appended after the source's, numbered by position and named by the
            // alias or else the item's name.
            String label = item.getAlias() != null ? item.getAlias() : item.getName();
            columns.add(new ColumnMetadata(columns.size(), null, null, null, fromAlias, label, label, type.dataType, type.size, type.size,
                type.precision, type.scale, false, false, false, true, true, false, false, null, null, null));
            // A FunctionColumn's slot stays null, leaving its value to the cursor.
            slots.add(item instanceof FunctionColumn ? null : item.getExpression());
        }
        QueryExecutor executor = new QueryExecutor(context, null, node, source.getColumns());
        List<Object[]> rows = new ArrayList<Object[]>();
        source.absolute(-1);
        while (source.next()) {
            Object[] values = new Object[slots.size()];
            for (int i = 0; i < values.length; i++)
                values[i] = ComputedEvaluator.eval(slots.get(i), executor, source);
            // Slot values follow the source row's values, matching the column order built above.
            rows.add(concat(source.getCurrentRow(), values));
        }
        RowTable slotted = new RowTable(columns.toArray(new ColumnInfo[0]), rows);
        // Groups pass through unchanged so aggregates in the select list see each row's group.
        slotted.setGroups(source.getGroups());
        SourceCursor cursor = new SourceCursor(slotted, node, new CursorOptions(context.getDataSource().getSettings()));
        cursor.setQueryExecutor(new QueryExecutor(context, null, node, slotted.getColumns()));
        cursor.setColumnResolver(new ColumnLookup(slotted));
        cursor.open();
        ColumnInfo[] output = cursor.getColumns();
        // A null output column means the cursor resolved no column for the select item at that
        // position.
        for (int i = 0; i < output.length; i++)
            if (output[i] == null)
                throw RestErrors.create("Column '{0}' was not found.", node.getSelectList().get(i).getName());
        List<Object[]> result = new ArrayList<Object[]>();
        while (cursor.next()) {
            Object[] values = new Object[output.length];
            for (int i = 0; i < output.length; i++)
                values[i] = cursor.getObjectAs(i, output[i].getDataType());
            result.add(values);
            // The slotted row current at each result row is kept at the same index, for order.
            sourceRows.add(slotted.getCurrentRow());
        }
        cursor.close();
        return new RowTable(output, result);
    }

    /**
     * The rows in the ORDER BY's order; a whole number names the select item at that position, and
     * its expressions read the result's columns first, then the source's (and the source row's
     * group, for aggregates).
     */
    private static List<Object[]> order(RowTable result, List<OrderByItem> order, RowTable source, List<Object[]> sourceRows,
        CommandContext context) throws Exception {
        if (order.isEmpty())
            return result.getRows();
        // Result columns are renumbered from 0 and the source's follow, so index i of a combined
        // row is result column i while i is below the result width.
        ColumnInfo[] columns = new ColumnInfo[result.getColumns().length];
        for (int i = 0; i < columns.length; i++)
            columns[i] = ColumnMetadata.of(result.getColumns()[i], i, null);
        if (source != null)
            columns = concat(columns, source.getColumns());
        List<Object[]> rows = new ArrayList<Object[]>();
        for (int i = 0; i < result.getRows().size(); i++)
            rows.add(source == null ? result.getRows().get(i) : concat(result.getRows().get(i), sourceRows.get(i)));
        RowTable both = new RowTable(columns, rows);
        // Groups ride along so an aggregate in ORDER BY evaluates over the row's group.
        both.setGroups(source == null ? null : source.getGroups());
        QueryExecutor executor = new QueryExecutor(context, null, null, columns);
        List<Object[][]> keyed = new ArrayList<Object[][]>();
        both.absolute(-1);
        for (int i = 0; both.next(); i++) {
            Object[] keys = new Object[order.size()];
            for (int k = 0; k < keys.length; k++) {
                Condition key = order.get(k).getExpression();
                // A Long literal is a position: ORDER BY 2 over three result columns reads
                // combined column 1, while 0 or 4 is an error; other literals are evaluated as
                // expressions.
                Object position = key instanceof Literal ? ((Literal) key).getValue() : null;
                if (position instanceof Long && ((Long) position < 1 || (Long) position > result.getColumns().length))
                    throw RestErrors.create("ORDER BY {0} names no select item.", position);
                keys[k] = position instanceof Long ? both.getObject(((Long) position).intValue() - 1) : ComputedEvaluator.eval(key, executor, both);
            }
            // Each entry pairs the keys with the result row alone, dropping the source part once
            // sorted.
            keyed.add(new Object[][] { keys, result.getRows().get(i) });
        }
        Comparator<Object[][]> comparator = (a, b) -> {
            for (int k = 0; k < order.size(); k++) {
                int c = compareKeys(a[0][k], b[0][k], order.get(k));
                if (c != 0)
                    return c;
            }
            return 0;
        };
        // List.sort is stable, so rows with equal keys keep their incoming order.
        keyed.sort(comparator);
        List<Object[]> sorted = new ArrayList<Object[]>();
        for (Object[][] entry : keyed)
            sorted.add(entry[1]);
        return sorted;
    }

    private static int compareKeys(Object a, Object b, OrderByItem item) {
        // Without an explicit null order NULL sorts first ascending and last descending; an
        // explicit order other than NULLS_FIRST puts nulls last.
        boolean nullsFirst = item.getNullOrder() == null ? item.getSortOrder() != SortOrder.Desc : "NULLS_FIRST".equals(item.getNullOrder());
        if (a == null || b == null)
            return a == b ? 0 : (a == null) == nullsFirst ? -1 : 1;
        int c;
        try {
            c = ComputedEvaluator.compare(a, b);
        } catch (BaseRestException e) {
            // Values the typed comparison rejects are compared by their text forms, where for
            // example "10" sorts before "9".
            c = ValueConverter.text(a).compareTo(ValueConverter.text(b));
        }
        return item.getSortOrder() == SortOrder.Desc ? -c : c;
    }

    private static List<Object[]> distinct(List<Object[]> rows) {
        // Rows are equal when every value's text form matches, NULL matching NULL; the first of
        // each is kept and the order preserved.
        Set<List<String>> seen = new LinkedHashSet<List<String>>();
        List<Object[]> result = new ArrayList<Object[]>();
        for (Object[] row : rows) {
            List<String> key = new ArrayList<String>();
            for (Object value : row)
                key.add(value == null ? null : ValueConverter.text(value));
            if (seen.add(key))
                result.add(row);
        }
        return result;
    }
}
