/*
 * Converts a statement tree built by JSqlParser into this driver's own query nodes. parse() runs
 * the library parser and turns any syntax error into a one-line driver error, then makes a fresh
 * converter that holds the SQL text and the bound values. statement() picks the converter by
 * statement kind. select(), plainSelect(), join() and fromItem() build the query structure, and
 * expression() maps each expression node, recursing into its children, with predicate() on top for
 * places that need a condition. The only shared state is parameterIndex, which counts ? markers in
 * the order the converter visits them. Each parse() starts that count again at zero.
 */
package DrabeTra;

import java.util.List;
import net.sf.jsqlparser.expression.AllValue;
import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.BooleanValue;
import net.sf.jsqlparser.expression.CaseExpression;
import net.sf.jsqlparser.expression.CastExpression;
import net.sf.jsqlparser.expression.DateTimeLiteralExpression;
import net.sf.jsqlparser.expression.DoubleValue;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.JdbcParameter;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.NotExpression;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.SignedExpression;
import net.sf.jsqlparser.expression.TimeKeyExpression;
import net.sf.jsqlparser.expression.UserVariable;
import net.sf.jsqlparser.expression.VariableAssignment;
import net.sf.jsqlparser.expression.WhenClause;
import net.sf.jsqlparser.expression.operators.arithmetic.Addition;
import net.sf.jsqlparser.expression.operators.arithmetic.Concat;
import net.sf.jsqlparser.expression.operators.arithmetic.Division;
import net.sf.jsqlparser.expression.operators.arithmetic.Modulo;
import net.sf.jsqlparser.expression.operators.arithmetic.Multiplication;
import net.sf.jsqlparser.expression.operators.arithmetic.Subtraction;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.relational.Between;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.ExistsExpression;
import net.sf.jsqlparser.expression.operators.relational.GreaterThan;
import net.sf.jsqlparser.expression.operators.relational.GreaterThanEquals;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.IsNullExpression;
import net.sf.jsqlparser.expression.operators.relational.LikeExpression;
import net.sf.jsqlparser.expression.operators.relational.MinorThan;
import net.sf.jsqlparser.expression.operators.relational.MinorThanEquals;
import net.sf.jsqlparser.expression.operators.relational.NotEqualsTo;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.execute.Execute;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.upsert.Upsert;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.AllTableColumns;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.UnionOp;
import net.sf.jsqlparser.statement.update.Update;
import net.sf.jsqlparser.statement.update.UpdateSet;

/**
 * Turns SQL text into the driver's statement tree. The text is parsed by JSqlParser; this only
 * converts its tree. Parameters (?) take the bound values in order; without values they stay
 * parameters.
 */
public class SqlParser {
    /**
     * The whole statement text. Statement nodes are labelled with it, and column() searches it to
     * tell one quoted dotted name from a table-qualified column.
     */
    private final String sql;
    /**
     * The bound values, used up in visit order. When the list is empty, no values are bound, and
     * each ? becomes a numbered ParameterTerm instead of a Literal.
     */
    private final List<Object> parameters;
    /**
     * Counts ? markers seen so far. parameter() advances it after reading a value, and
     * expression() advances it before numbering a ParameterTerm, so with no values the first ?
     * becomes ParameterTerm(1).
     */
    private int parameterIndex;

    /**
     * Private, so every parse() gets a new instance and its parameter count starts at zero.
     */
    private SqlParser(String sql, List<Object> parameters) {
        this.sql = sql;
        this.parameters = parameters;
    }

    /**
     * A SELECT (SelectNode or UnionNode), INSERT, UPDATE or DELETE (TableQuery), or EXEC
     * (ProcedureCall).
     */
    public static FilterSpec parse(String sql, List<Object> parameters) throws BaseRestException {
        net.sf.jsqlparser.statement.Statement parsed;
        try {
            // Square-bracket quotation lets identifiers such as [Contact ID] parse as names
            // instead of as an array subscript.
            parsed = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
        } catch (Exception e) {
            // Any parser failure, whatever its type, is reported as a syntax error carrying only
            // the first line of the message.
            throw RestErrors.create("Syntax error in the SQL statement: {0}", firstLine(e));
        }
        return new SqlParser(sql, parameters).statement(parsed);
    }

    private static String firstLine(Exception e) {
        // The cause is preferred because the library wraps the parser's own exception.
        // String.valueOf turns a null message into the text "null", so indexOf never sees null.
        // For example, "Encountered X\nWas expecting Y" gives "Encountered X".
        Throwable cause = e.getCause() != null ? e.getCause() : e;
        String message = String.valueOf(cause.getMessage());
        int end = message.indexOf('\n');
        return end < 0 ? message : message.substring(0, end);
    }

    /**
     * Returns the exception instead of throwing it, so callers write throw unsupported(...) and
     * the compiler sees that the branch ends.
     */
    private static BaseRestException unsupported(Object what) {
        return RestErrors.create("The SQL construct is not supported: {0}", String.valueOf(what));
    }

    /**
     * Drops the first and last characters when the first one is a double quote, backtick or
     * bracket. For example, [Name] becomes Name and `a` becomes a. Null and one-character names
     * come back unchanged.
     */
    static String unquote(String name) {
        if (name != null && name.length() > 1 && "\"`[".indexOf(name.charAt(0)) >= 0)
            return name.substring(1, name.length() - 1);
        return name;
    }

    private FilterSpec statement(net.sf.jsqlparser.statement.Statement parsed) throws BaseRestException {
        // Dispatch is by the library statement class. Any class not tested here falls through to
        // the unsupported error at the end.
        if (parsed instanceof Select)
            return select((Select) parsed, sql);
        if (parsed instanceof Insert)
            return insert(CommandType.INSERT, ((Insert) parsed).getTable(), ((Insert) parsed).getColumns(), ((Insert) parsed).getValues());
        if (parsed instanceof Upsert)
            return insert(CommandType.UPSERT, ((Upsert) parsed).getTable(), ((Upsert) parsed).getColumns(), ((Upsert) parsed).getValues());
        // Each SET pair adds a column to the select list, its value to a single row, and a
        // ColumnAssignment to an AND chain. For example, SET a = 1, b = 2 gives columns [a, b],
        // rows [[1, 2]] and (a := 1) AND (b := 2).
        if (parsed instanceof Update) {
            Update update = (Update) parsed;
            TableQuery query = new TableQuery(sql, CommandType.UPDATE, tableRef(update.getTable()));
            Predicate assignments = null;
            ExpressionList<QueryPart> columns = new ExpressionList<QueryPart>();
            ExpressionList<Condition> values = new ExpressionList<Condition>();
            // Several UpdateSets, such as a grouped (a, b) = (1, 2), are flattened into the same
            // three parallel structures.
            for (UpdateSet set : update.getUpdateSets())
                for (int i = 0; i < set.getColumns().size(); i++) {
                    columns.add(column(set.getColumn(i)));
                    values.add(expression(set.getValue(i)));
                    // The assignment takes the objects just added to the lists, so the assignment
                    // and the select list share the same column and value nodes.
                    assignments = and(assignments, new ColumnAssignment(columns.get(columns.size() - 1), values.get(values.size() - 1)));
                }
            query.setSelectList(columns);
            query.getRows().add(values);
            query.setAssignments(assignments);
            // predicate(null) returns null, so an UPDATE without WHERE gets a null condition.
            query.setCondition(predicate(update.getWhere()));
            return query;
        }
        if (parsed instanceof Delete) {
            Delete delete = (Delete) parsed;
            TableQuery query = new TableQuery(sql, CommandType.DELETE, tableRef(delete.getTable()));
            query.setCondition(predicate(delete.getWhere()));
            return query;
        }
        // An EXEC argument is named when it is written as @p = v (VariableAssignment) or as p = v
        // with a column on the left. Otherwise it is positional, with a null name.
        if (parsed instanceof Execute) {
            ProcedureCall call = new ProcedureCall(sql, unquote(((Execute) parsed).getName()));
            if (((Execute) parsed).getExprList() != null)
                for (Object item : ((Execute) parsed).getExprList()) {
                    Expression value = (Expression) item;
                    String name = value instanceof VariableAssignment ? ((VariableAssignment) value).getVariable().getName()
                        : value instanceof EqualsTo && ((EqualsTo) value).getLeftExpression() instanceof Column
                            ? ((Column) ((EqualsTo) value).getLeftExpression()).getColumnName() : null;
                    // Input names and values are added in pairs, so index i of both lists
                    // describes the same argument. A leading @ is removed before unquoting, so @Id
                    // = 5 gives the name Id and the value 5.
                    call.getInputNames().add(name == null ? null : unquote(name.replaceFirst("^@", "")));
                    // For a named argument only the right side is converted; a positional argument
                    // is converted whole.
                    call.getValues().add(expression(value instanceof VariableAssignment ? ((VariableAssignment) value).getExpression()
                        : name != null ? ((EqualsTo) value).getRightExpression() : value));
                }
            return call;
        }
        throw unsupported(parsed.getClass().getSimpleName());
    }

    private TableQuery insert(CommandType command, Table table, List<Column> columnList, net.sf.jsqlparser.statement.select.Values rowValues)
        throws BaseRestException {
        TableQuery query = new TableQuery(sql, command, tableRef(table));
        // An explicit column list and a VALUES list are both required; without either, the
        // statement is rejected.
        if (columnList == null || rowValues == null)
            throw unsupported(command + " without a column list and VALUES");
        ExpressionList<QueryPart> columns = new ExpressionList<QueryPart>();
        for (Column column : columnList)
            columns.add(column(column));
        query.setSelectList(columns);
        List<?> given = rowValues.getExpressions();
        // If any item of the VALUES list is not itself an expression list, the flat list is taken
        // as the single row. For example, VALUES (1, 2) gives one row [1, 2], while VALUES (1, 2),
        // (3, 4) gives two rows.
        boolean oneRow = !given.stream().allMatch(row -> row instanceof net.sf.jsqlparser.expression.operators.relational.ExpressionList);
        for (Object row : oneRow ? List.of(given) : given) {
            List<?> values = oneRow ? given : ((net.sf.jsqlparser.expression.operators.relational.ExpressionList<?>) row).getExpressions();
            // Every row must match the column count. For example, three columns with two values
            // fails with "The INSERT has 3 columns but 2 values."
            if (values.size() != columns.size())
                throw RestErrors.create("The INSERT has {0} columns but {1} values.", columns.size(), values.size());
            ExpressionList<Condition> converted = new ExpressionList<Condition>();
            for (Object value : values)
                converted.add(expression((Expression) value));
            query.getRows().add(converted);
        }
        // Assignments are built from the first row only; any further rows are kept only in
        // getRows().
        Predicate assignments = null;
        for (int i = 0; i < columns.size(); i++)
            assignments = and(assignments, new ColumnAssignment(columns.get(i), query.getRows().get(0).get(i)));
        query.setAssignments(assignments);
        return query;
    }

    /**
     * A null left side starts the chain, and further terms nest to the left, so a, b, c become ((a
     * AND b) AND c).
     */
    private static Predicate and(Predicate left, Predicate right) {
        return left == null ? right : new BooleanCombination(left, LogicalOp.And, right);
    }

    /**
     * A parenthesized select is converted from its inner select, labelled with the parenthesized
     * text. Set operations fold left, and ORDER BY, LIMIT, OFFSET and FETCH below apply to the
     * resulting outer node.
     */
    private SelectNode select(Select select, String text) throws BaseRestException {
        SelectNode node;
        if (select instanceof ParenthesedSelect)
            node = select(((ParenthesedSelect) select).getSelect(), select.toString());
        else if (select instanceof SetOperationList) {
            SetOperationList union = (SetOperationList) select;
            // Operation i - 1 sits between select i - 1 and select i in the library's lists.
            node = select(union.getSelects().get(0), union.getSelects().get(0).toString());
            for (int i = 1; i < union.getSelects().size(); i++) {
                // Only UNION, with or without ALL, is accepted; any other set operation is
                // rejected.
                if (!(union.getOperations().get(i - 1) instanceof UnionOp))
                    throw unsupported(union.getOperations().get(i - 1));
                // For example, A UNION B UNION ALL C becomes UnionNode(UnionNode(A, B, false), C,
                // true).
                node = new UnionNode(text, node, select(union.getSelects().get(i), union.getSelects().get(i).toString()),
                    ((UnionOp) union.getOperations().get(i - 1)).isAll());
            }
        } else if (select instanceof PlainSelect)
            node = plainSelect((PlainSelect) select, text);
        else
            throw unsupported(select);
        if (select.getOrderByElements() != null)
            for (OrderByElement order : select.getOrderByElements())
                node.getOrderBy().add(new OrderByItem(expression(order.getExpression()), order.isAsc() ? SortOrder.Asc : SortOrder.Desc,
                    order.getNullOrdering() == null ? null : order.getNullOrdering().name(), null));
        if (select.getLimit() != null) {
            if (select.getLimit().getRowCount() != null)
                node.setBatchSize(number(select.getLimit().getRowCount()));
            if (select.getLimit().getOffset() != null)
                node.setOffset(number(select.getLimit().getOffset()));
        }
        // A separate OFFSET clause is applied after LIMIT's offset, so when both are present the
        // OFFSET clause is the one that stays set.
        if (select.getOffset() != null)
            node.setOffset(number(select.getOffset().getOffset()));
        // FETCH uses its expression when one is given, otherwise the library's numeric row count
        // cast to int.
        if (select.getFetch() != null)
            node.setBatchSize(select.getFetch().getExpression() != null ? number(select.getFetch().getExpression()) : (int) select.getFetch().getRowCount());
        return node;
    }

    /**
     * Accepts only a constant whose asInt(-1) is not negative, and then reads it with a fallback
     * of 0. For example, LIMIT 10 gives 10.
     */
    private int number(Expression expression) throws BaseRestException {
        Condition value = expression(expression);
        if (!value.isConstant() || value.getConstant().asInt(-1) < 0)
            throw RestErrors.create("LIMIT, OFFSET and TOP take a whole number, not {0}.", value);
        return value.getConstant().asInt(0);
    }

    /**
     * Conversion order is FROM, joins, select list, WHERE, GROUP BY, HAVING, then TOP; ORDER BY
     * and LIMIT follow in select(). Bound ? values are taken in this order, not in text order.
     */
    private SelectNode plainSelect(PlainSelect select, String text) throws BaseRestException {
        SelectNode node = new SelectNode(text);
        node.setDistinct(select.getDistinct() != null);
        // Without FROM, as in SELECT 1, the from clause is left unset. Otherwise joins hang off
        // the first item, which becomes a one-element from clause.
        if (select.getFromItem() != null) {
            ColumnRef from = fromItem(select.getFromItem());
            if (select.getJoins() != null)
                for (Join join : select.getJoins())
                    from.getJoins().add(join(join));
            ExpressionList<ColumnRef> fromClause = new ExpressionList<ColumnRef>();
            fromClause.add(from);
            node.setFromClause(fromClause);
        }
        for (SelectItem<?> item : select.getSelectItems())
            node.getSelectList().add(selectItem(item));
        node.setCondition(predicate(select.getWhere()));
        if (select.getGroupBy() != null)
            for (Object group : select.getGroupBy().getGroupByExpressionList())
                node.getGroupBy().add(expression((Expression) group));
        if (select.getHaving() != null)
            node.setHaving(predicate(select.getHaving()));
        // TOP sets the batch size here, but a LIMIT or FETCH handled later in select() overwrites
        // it.
        if (select.getTop() != null)
            node.setBatchSize(number(select.getTop().getExpression()));
        return node;
    }

    private JoinSpec join(Join join) throws BaseRestException {
        ColumnRef target = fromItem(join.getRightItem());
        // RIGHT, FULL, NATURAL and USING joins are rejected after the right-hand item has already
        // been converted.
        if (join.isRight() || join.isFull() || join.isNatural() || (join.getUsingColumns() != null && !join.getUsingColumns().isEmpty()))
            throw unsupported(join);
        Predicate on = null;
        for (Expression expression : join.getOnExpressions())
            on = and(on, predicate(expression));
        // LEFT stays LEFT even without ON. Otherwise no ON means CROSS and an ON means INNER, so
        // JOIN b ON x = y is INNER and a comma join is CROSS.
        JoinType type = join.isLeft() ? JoinType.LEFT : on == null ? JoinType.CROSS : JoinType.INNER;
        return new JoinSpec(type, target, on);
    }

    /**
     * A table goes to tableRef(), which reads its own alias. A parenthesized subquery must have an
     * alias, which becomes the table name of its ColumnRef. Any other from item is rejected.
     */
    private ColumnRef fromItem(FromItem item) throws BaseRestException {
        String alias = item.getAlias() == null ? null : unquote(item.getAlias().getName());
        if (item instanceof Table)
            return tableRef((Table) item);
        if (item instanceof ParenthesedSelect) {
            if (alias == null)
                throw RestErrors.create("A derived table needs an alias.");
            return ColumnRef.withTable(alias).subquery(select((ParenthesedSelect) item, item.toString())).build();
        }
        throw unsupported(item);
    }

    private static ColumnRef tableRef(Table table) {
        // Catalog, schema and table name are each unquoted, and the alias goes to name(). For
        // example, [db].[dbo].[T] t gives db, dbo, T and t.
        return ColumnRef.of(unquote(table.getCatalogName()), unquote(table.getSchemaName()), unquote(table.getName()))
            .name(table.getAlias() == null ? null : unquote(table.getAlias().getName())).build();
    }

    /**
     * * becomes StarPart(null), and t.* becomes a StarPart for table t. Anything else is converted
     * and wrapped by the kind of node it yields: column, literal, subquery, or any other kind,
     * which becomes FunctionColumn.
     */
    private QueryPart selectItem(SelectItem<?> item) throws BaseRestException {
        Expression expression = item.getExpression();
        String alias = item.getAlias() == null ? null : unquote(item.getAlias().getName());
        if (expression instanceof AllTableColumns)
            return new StarPart(ColumnRef.withTable(unquote(((AllTableColumns) expression).getTable().getName())).build());
        if (expression instanceof AllColumns)
            return new StarPart(null);
        // A ? in the select list with no value left to bind becomes a PlaceholderColumn without
        // advancing parameterIndex. So with no bound values at all, a later WHERE ? is still
        // numbered 1.
        if (expression instanceof JdbcParameter && parameterIndex >= parameters.size())
            return new PlaceholderColumn(alias);
        Condition value = expression(expression);
        if (value instanceof ColumnExpr) {
            ColumnExpr column = (ColumnExpr) value;
            // The column is rebuilt so it carries the item's alias while keeping its name and
            // table.
            return new ColumnExpr(column.getName(), alias, column.getTable(), null);
        }
        if (value instanceof Literal)
            return new ExpressionColumn(alias, (Literal) value);
        if (value instanceof Subquery)
            return new SubqueryColumn(alias, (Subquery) value);
        return new FunctionColumn(alias, value);
    }

    private ColumnExpr column(Column column) {
        Table table = column.getTable();
        String qualifier = table == null || table.getName() == null ? null : unquote(table.getName());
        // one quoted name with a dot in it ([Contact.Contact ID]) is one column, which the parser splits
        String whole = qualifier + "." + unquote(column.getColumnName());
        // The match is checked against the whole statement text. So [Contact].[Contact ID], whose
        // text never contains [Contact.Contact ID], stays table Contact with column Contact ID.
        if (qualifier != null && (sql.contains("[" + whole + "]") || sql.contains("\"" + whole + "\"")))
            return new ColumnExpr(whole, null, null, null);
        // The qualifier becomes a table reference with its schema but no catalog.
        return new ColumnExpr(unquote(column.getColumnName()), null,
            qualifier == null ? null : ColumnRef.of(null, unquote(table.getSchemaName()), qualifier).build(), null);
    }

    /**
     * A predicate; a value used as one (WHERE flag) means value = true.
     */
    private Predicate predicate(Expression expression) throws BaseRestException {
        if (expression == null)
            return null;
        Condition value = expression(expression);
        if (value instanceof Predicate)
            return (Predicate) value;
        return new ComparisonPredicate(value, ComparisonOp.EQUAL, new Literal(new StringValue(ValueType.BOOLEAN, "true")));
    }

    private static Literal literal(ValueType type, String text) {
        return new Literal(new StringValue(type, text));
    }

    /**
     * Values are read in order. When they run out, the error numbers the marker from 1, so a third
     * ? with two values reports parameter 3.
     */
    private Literal parameter() throws BaseRestException {
        if (parameterIndex >= parameters.size())
            throw RestErrors.create("No value is bound to parameter {0}.", parameterIndex + 1);
        Object value = parameters.get(parameterIndex++);
        // A null value gives the same instance that SQL NULL converts to.
        if (value == null)
            return Literal.getInstance();
        if (value instanceof Number)
            return literal(ValueType.NUMBER, value.toString());
        if (value instanceof Boolean)
            return literal(ValueType.BOOLEAN, value.toString());
        // Numbers and booleans keep their toString text with their own type; any other object is
        // sent as its toString text typed STRING.
        return literal(ValueType.STRING, value.toString());
    }

    private static FunctionCall call(String name, Condition... arguments) {
        ExpressionList<Condition> list = new ExpressionList<Condition>();
        for (Condition argument : arguments)
            list.add(argument);
        return new FunctionCall(name, list);
    }

    private Condition not(boolean not, Predicate predicate) {
        return not ? new NotCondition(predicate) : predicate;
    }

    /**
     * Maps one library expression to a Condition, recursing into its parts. Anything not matched
     * by a branch ends in the unsupported error.
     */
    private Condition expression(Expression e) throws BaseRestException {
        if (e instanceof Column) {
            String name = ((Column) e).getColumnName();
            // Only an unqualified column named true or false, in any case, becomes a boolean
            // literal; t.true stays a column.
            if (((Column) e).getTable() == null && (name.equalsIgnoreCase("true") || name.equalsIgnoreCase("false")))
                return literal(ValueType.BOOLEAN, name.toLowerCase());
            return column((Column) e);
        }
        if (e instanceof net.sf.jsqlparser.expression.StringValue)
            return literal(ValueType.STRING, ((net.sf.jsqlparser.expression.StringValue) e).getValue().replace("''", "'"));
        if (e instanceof LongValue)
            return literal(ValueType.NUMBER, ((LongValue) e).getStringValue());
        // A whole number keeps its written text, but a decimal goes through double, so 1.50
        // becomes 1.5.
        if (e instanceof DoubleValue)
            return literal(ValueType.NUMBER, String.valueOf(((DoubleValue) e).getValue()));
        if (e instanceof BooleanValue)
            return literal(ValueType.BOOLEAN, String.valueOf(((BooleanValue) e).getValue()));
        if (e instanceof net.sf.jsqlparser.expression.NullValue)
            return Literal.getInstance();
        // Single quotes are turned into double quotes so that unquote() can drop the outer pair.
        if (e instanceof DateTimeLiteralExpression)
            return literal(ValueType.STRING, unquote(((DateTimeLiteralExpression) e).getValue().replace('\'', '"')));
        if (e instanceof JdbcParameter)
            return parameters.isEmpty() ? new ParameterTerm(++parameterIndex) : parameter();
        if (e instanceof UserVariable)
            return literal(ValueType.VARIABLE, e.toString());
        // A time keyword becomes a call with no arguments, named by the keyword in upper case,
        // such as CURRENT_TIMESTAMP.
        if (e instanceof TimeKeyExpression)
            return call(((TimeKeyExpression) e).getStringValue().toUpperCase());
        if (e instanceof Parenthesis)
            return expression(((Parenthesis) e).getExpression());
        // Only a one-element parenthesized list is unwrapped here. Longer lists reach the IN
        // branch or the unsupported error.
        if (e instanceof net.sf.jsqlparser.expression.operators.relational.ParenthesedExpressionList
            && ((net.sf.jsqlparser.expression.operators.relational.ExpressionList<?>) e).size() == 1)
            return expression((Expression) ((net.sf.jsqlparser.expression.operators.relational.ExpressionList<?>) e).get(0));
        if (e instanceof SignedExpression) {
            Condition inner = expression(((SignedExpression) e).getExpression());
            // Unary minus becomes NEGATE(x); unary plus is dropped.
            return ((SignedExpression) e).getSign() == '-' ? call("NEGATE", inner) : inner;
        }
        if (e instanceof AndExpression || e instanceof OrExpression) {
            BinaryExpression b = (BinaryExpression) e;
            // Each side goes through predicate(), so in WHERE a AND flag the bare flag becomes
            // flag = true.
            return new BooleanCombination(predicate(b.getLeftExpression()), e instanceof AndExpression ? LogicalOp.And : LogicalOp.Or,
                predicate(b.getRightExpression()));
        }
        if (e instanceof NotExpression)
            return new NotCondition(predicate(((NotExpression) e).getExpression()));
        if (e instanceof Addition || e instanceof Subtraction || e instanceof Multiplication || e instanceof Division
            || e instanceof Modulo || e instanceof Concat) {
            BinaryExpression b = (BinaryExpression) e;
            // The call is named by the operator's text, so a * 2 becomes a call named * with the
            // arguments a and 2.
            return call(b.getStringExpression(), expression(b.getLeftExpression()), expression(b.getRightExpression()));
        }
        // A null op means the node is not a simple comparison, and the chain of checks continues.
        ComparisonOp op = e instanceof EqualsTo ? ComparisonOp.EQUAL : e instanceof NotEqualsTo ? ComparisonOp.NOT_EQUAL
            : e instanceof GreaterThan ? ComparisonOp.BIGGER : e instanceof GreaterThanEquals ? ComparisonOp.BIGGER_EQUAL
            : e instanceof MinorThan ? ComparisonOp.SMALLER : e instanceof MinorThanEquals ? ComparisonOp.SMALLER_EQUAL : null;
        if (op != null) {
            BinaryExpression b = (BinaryExpression) e;
            return new ComparisonPredicate(expression(b.getLeftExpression()), op, expression(b.getRightExpression()));
        }
        if (e instanceof LikeExpression) {
            LikeExpression like = (LikeExpression) e;
            return not(like.isNot(), new ComparisonPredicate(expression(like.getLeftExpression()), ComparisonOp.LIKE,
                expression(like.getRightExpression())));
        }
        if (e instanceof IsNullExpression) {
            IsNullExpression isNull = (IsNullExpression) e;
            // IS NULL and IS NOT NULL compare with the same null literal that SQL NULL converts
            // to, using IS or IS_NOT.
            return new ComparisonPredicate(expression(isNull.getLeftExpression()), isNull.isNot() ? ComparisonOp.IS_NOT : ComparisonOp.IS,
                Literal.getInstance());
        }
        if (e instanceof Between) {
            Between between = (Between) e;
            // The tested value is converted once and the same node is used in both bounds, so x
            // BETWEEN 1 AND 5 becomes (x >= 1) AND (x <= 5) and a ? in x takes one value. NOT
            // BETWEEN wraps the pair in NotCondition.
            Condition value = expression(between.getLeftExpression());
            return not(between.isNot(), new BooleanCombination(
                new ComparisonPredicate(value, ComparisonOp.BIGGER_EQUAL, expression(between.getBetweenExpressionStart())), LogicalOp.And,
                new ComparisonPredicate(value, ComparisonOp.SMALLER_EQUAL, expression(between.getBetweenExpressionEnd()))));
        }
        if (e instanceof InExpression) {
            InExpression in = (InExpression) e;
            Expression right = in.getRightExpression();
            Condition values;
            // The right side is converted before the left, so in ? IN (?, ?) the list's markers
            // take the first two bound values.
            if (right instanceof Select)
                values = new SubQueryNode(select((Select) right, right.toString()));
            else if (right instanceof net.sf.jsqlparser.expression.operators.relational.ExpressionList) {
                ExpressionList<Condition> list = new ExpressionList<Condition>();
                for (Object item : (net.sf.jsqlparser.expression.operators.relational.ExpressionList<?>) right)
                    list.add(expression((Expression) item));
                values = new ValueList(list);
            } else
                throw unsupported(right);
            return not(in.isNot(), new ComparisonPredicate(expression(in.getLeftExpression()), ComparisonOp.IN, values));
        }
        if (e instanceof ExistsExpression) {
            Expression right = ((ExistsExpression) e).getRightExpression();
            // EXISTS must wrap a select; NOT EXISTS wraps the result in NotCondition.
            if (!(right instanceof Select))
                throw unsupported(e);
            return not(((ExistsExpression) e).isNot(), new SubqueryPredicate(select((Select) right, right.toString())));
        }
        if (e instanceof Select)
            return new Subquery(select((Select) e, e.toString()));
        if (e instanceof CaseExpression) {
            CaseExpression c = (CaseExpression) e;
            ExpressionList<Condition> arguments = new ExpressionList<Condition>();
            // The arguments are laid out as [switch or null, when1, then1, …, else]. So CASE WHEN
            // a > 1 THEN 'x' ELSE 'y' END gives [null, a > 1, 'x', 'y'], and n WHENs give 1 + 2n
            // arguments, plus one more with ELSE.
            arguments.add(c.getSwitchExpression() == null ? null : expression(c.getSwitchExpression()));
            for (WhenClause when : c.getWhenClauses()) {
                // A searched CASE converts each WHEN as a predicate; a simple CASE converts it as
                // a value to compare with the switch.
                arguments.add(c.getSwitchExpression() == null ? predicate(when.getWhenExpression()) : expression(when.getWhenExpression()));
                arguments.add(expression(when.getThenExpression()));
            }
            if (c.getElseExpression() != null)
                arguments.add(expression(c.getElseExpression()));
            return new FunctionCall("CASE", arguments);
        }
        if (e instanceof net.sf.jsqlparser.expression.ExtractExpression) {
            net.sf.jsqlparser.expression.ExtractExpression extract = (net.sf.jsqlparser.expression.ExtractExpression) e;
            // The unit is passed as an upper-case string, so EXTRACT(year FROM d) becomes
            // EXTRACT('YEAR', d).
            return call("EXTRACT", literal(ValueType.STRING, extract.getName().toUpperCase()), expression(extract.getExpression()));
        }
        if (e instanceof CastExpression) {
            CastExpression cast = (CastExpression) e;
            // The target type is passed as upper-case text from getDataType(), so CAST(x AS int)
            // becomes CAST(x, 'INT').
            return call("CAST", expression(cast.getLeftExpression()), literal(ValueType.STRING, cast.getColDataType().getDataType().toUpperCase()));
        }
        if (e instanceof Function)
            return function((Function) e);
        if (e instanceof AllValue || e instanceof AllColumns)
            return new StarPart(null);
        throw unsupported(e);
    }

    private Condition function(Function function) throws BaseRestException {
        // The name is unquoted and upper-cased. COUNT(*) gets a single StarPart argument, and a
        // call with no arguments gets an empty list.
        String name = unquote(function.getName()).toUpperCase();
        ExpressionList<Condition> arguments = new ExpressionList<Condition>();
        if (function.isAllColumns())
            arguments.add(new StarPart(null));
        else if (function.getParameters() != null)
            for (Object argument : function.getParameters())
                arguments.add(argument instanceof AllColumns ? new StarPart(null) : expression((Expression) argument));
        // The arguments are converted before this check, so COUNT(DISTINCT x) is rejected only
        // after x has been converted.
        if (function.isDistinct())
            throw unsupported(function);
        return new FunctionCall(name, arguments);
    }
}
