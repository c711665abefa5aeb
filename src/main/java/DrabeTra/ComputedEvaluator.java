/*
 * Evaluates a parsed expression tree against the current row of a RowTable, with eval as the
 * single recursive entry that dispatches on the node's class and calls back into itself for each
 * sub-expression. Aggregates read the row's group, or the current row alone when there is no
 * group. Predicates return a Boolean, with null for SQL unknown. Subqueries run through the
 * executor's context each time they are reached. typeOf infers a result type from the tree's shape
 * without evaluating anything, and getTypeInfo reports that type.
 */
package DrabeTra;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Computes an expression for the current row of a source: columns, literals, operators, CASE,
 * EXTRACT, CAST, the aggregates over the current row's group, predicates with SQL's three-valued
 * logic (null for unknown), uncorrelated subqueries and the registered SQL functions.
 */
public class ComputedEvaluator extends ColumnEvaluator {
    /**
     * Held in upper case; isAggregate upper-cases the name before looking it up.
     */
    private static final List<String> AGGREGATES = List.of("COUNT", "SUM", "AVG", "MIN", "MAX");
    private final Condition expression;

    public ComputedEvaluator(Condition expression) {
        this.expression = expression;
    }

    @Override
    public Object evaluate(QueryExecutor executor, RowProvider source) throws Exception {
        // The source must be a RowTable; any other RowProvider fails the cast with a
        // ClassCastException.
        return eval(expression, executor, (RowTable) source);
    }

    @Override
    public ConstantValue describe(QueryExecutor executor) {
        return new ConstantValue(expression.toString(), null);
    }

    @Override
    public TypeInfo getTypeInfo(QueryExecutor executor) {
        int type = typeOf(expression);
        // A VARCHAR result takes the shared default TypeInfo; any other type uses its default size
        // for both size fields, with scale 0.
        return type == Types.VARCHAR ? TypeInfo.DEFAULT : new TypeInfo(type, SqlTypes.defaultSize(type), SqlTypes.defaultSize(type), 0);
    }

    static boolean isAggregate(String name) {
        return AGGREGATES.contains(name.toUpperCase());
    }

    /**
     * Returns BOOLEAN for predicates, INTEGER for EXTRACT, BIGINT for COUNT and DECIMAL for SUM,
     * AVG and arithmetic. MIN, MAX and NEGATE with one argument take that argument's type, so
     * MAX(price * 2) is DECIMAL through the '*' rule.
     */
    private static int typeOf(Condition node) {
        if (node instanceof Predicate)
            return Types.BOOLEAN;
        if (node instanceof ExtractExpression)
            return Types.INTEGER;
        if (node instanceof FunctionCall) {
            String name = ((FunctionCall) node).getName().toUpperCase();
            List<Condition> arguments = ((FunctionCall) node).getArguments();
            if (name.equals("COUNT"))
                return Types.BIGINT;
            // The character class matches only one-character operator names, so '||' falls through
            // to VARCHAR.
            if (name.matches("SUM|AVG|[-+*/%]"))
                return Types.DECIMAL;
            if (name.matches("MIN|MAX|NEGATE") && arguments.size() == 1)
                return typeOf(arguments.get(0)) == Types.VARCHAR ? Types.VARCHAR : typeOf(arguments.get(0));
            if (name.equals("CAST"))
                return SqlTypes.typeCode(((Literal) arguments.get(1)).getText());
        }
        return Types.VARCHAR;
    }

    /**
     * The value of a node for the current row (and group) of the source.
     */
    static Object eval(Condition node, QueryExecutor executor, RowTable row) throws Exception {
        // A null node evaluates to null, and a non-variable literal gives its stored value.
        if (node == null || node instanceof Literal && !((Literal) node).isVariable())
            return node == null ? null : ((Literal) node).getValue();
        if (node instanceof Literal)
            return executor.getContext().getVariable(((Literal) node).getName());
        if (node instanceof ColumnExpr)
            return column((ColumnExpr) node, executor, row);
        // These column wrappers evaluate the expression they hold.
        if (node instanceof FunctionColumn || node instanceof ExpressionColumn || node instanceof SubqueryColumn)
            return eval(((QueryPart) node).getExpression(), executor, row);
        if (node instanceof Subquery) {
            // The subquery is treated as scalar: the first column of its first row, or null when
            // it returns no rows.
            List<Object[]> rows = executor.getContext().select(((Subquery) node).getSubQuery()).getRows();
            return rows.isEmpty() ? null : rows.get(0)[0];
        }
        if (node instanceof ParameterTerm)
            throw RestErrors.create("No value is bound to parameter {0}.", ((ParameterTerm) node).getIndex());
        if (node instanceof ExtractExpression)
            return extract((ExtractExpression) node, executor, row);
        if (node instanceof FunctionCall)
            return function((FunctionCall) node, executor, row);
        if (node instanceof Predicate)
            return predicate((Predicate) node, executor, row);
        throw RestErrors.create("The expression {0} cannot be evaluated.", node);
    }

    private static Object column(ColumnExpr column, QueryExecutor executor, RowTable row) throws Exception {
        // A column that carries an expression is computed from it instead of being looked up by
        // name.
        if (column.getExpression() != null)
            return eval(column.getExpression(), executor, row);
        String table = column.getTable() == null ? null : column.getTable().getName();
        // A null table name leaves the lookup unqualified; a negative index means no column
        // matched, and the error message qualifies the name as table.column when a table was
        // given.
        int index = row.indexOf(table, column.getName());
        if (index < 0)
            throw RestErrors.create("Column '{0}' was not found.", table == null ? column.getName() : table + "." + column.getName());
        return row.getObject(index);
    }

    private static Object function(FunctionCall call, QueryExecutor executor, RowTable row) throws Exception {
        String name = call.getName().toUpperCase();
        List<Condition> arguments = call.getArguments();
        // Aggregates are dispatched before the arguments are evaluated, because each group member
        // is evaluated separately; only the first argument is used.
        if (isAggregate(name))
            return aggregate(name, arguments.get(0), executor, row);
        // CASE is also dispatched early, so only the branches it needs are evaluated.
        if (name.equals("CASE"))
            return caseOf(arguments, executor, row);
        List<Object> values = new ArrayList<Object>();
        for (Condition argument : arguments)
            values.add(eval(argument, executor, row));
        switch (name) {
            case "NEGATE":
                return values.get(0) == null ? null : ValueConverter.number(values.get(0)).negate();
            case "||":
                // If any argument is null the result is null; only the first two values are
                // joined.
                return values.contains(null) ? null : ValueConverter.text(values.get(0)) + ValueConverter.text(values.get(1));
            case "+":
            case "-":
            case "*":
            case "/":
            case "%":
                return arithmetic(name, values.get(0), values.get(1));
            case "CAST":
                return ValueConverter.INSTANCE.convert(values.get(0), SqlTypes.typeCode(String.valueOf(values.get(1))), -1, null);
            default:
                // Lookup uses the upper-cased name, but the error message shows the name as it was
                // written.
                SqlFunction function = executor.getContext().getFunctions().find(name);
                if (function == null)
                    throw RestErrors.create("The function {0} is not supported.", call.getName());
                // The registered functions take a date as a DateValue.
                values.replaceAll(value -> value instanceof java.util.Date ? new DateValue(((java.util.Date) value).toInstant()) : value);
                return function.call(executor.getContext(), values.toArray());
        }
    }

    private static Object arithmetic(String operator, Object left, Object right) throws BaseRestException {
        // A null operand makes the result null before any number conversion happens.
        if (left == null || right == null)
            return null;
        BigDecimal a = ValueConverter.number(left), b = ValueConverter.number(right);
        switch (operator) {
            case "+":
                return a.add(b);
            case "-":
                return a.subtract(b);
            case "*":
                return a.multiply(b);
            default:
                if (b.signum() == 0)
                    throw RestErrors.create("Division by zero.");
                // Division rounds to the 16 digits of DECIMAL64, so 1 / 3 gives
                // 0.3333333333333333. Remainder takes the sign of the dividend, so -7 % 3 gives
                // -1.
                return operator.equals("/") ? a.divide(b, MathContext.DECIMAL64) : a.remainder(b);
        }
    }

    /**
     * Arguments are the operand (null for a searched CASE), then WHEN/THEN pairs, then an optional
     * ELSE. With [x, 1, 'a', 2, 'b', 'z'] the loop tests i=1 and i=3, stops at i=5, and returns
     * 'z'. With five arguments, i=5 is past the end, so the result is null.
     */
    private static Object caseOf(List<Condition> arguments, QueryExecutor executor, RowTable row) throws Exception {
        Object operand = arguments.get(0) == null ? null : eval(arguments.get(0), executor, row);
        int i = 1;
        for (; i + 1 < arguments.size(); i += 2) {
            Object when = eval(arguments.get(i), executor, row);
            // A searched CASE needs a WHEN that is exactly TRUE. A simple CASE needs compare to
            // return 0, so a null operand or a null WHEN never matches.
            if (arguments.get(0) == null ? Boolean.TRUE.equals(when) : Integer.valueOf(0).equals(compare(operand, when)))
                return eval(arguments.get(i + 1), executor, row);
        }
        return i < arguments.size() ? eval(arguments.get(i), executor, row) : null;
    }

    private static Object aggregate(String name, Condition argument, QueryExecutor executor, RowTable row) throws Exception {
        // Without a group, the current row acts as a group of one.
        List<Object[]> group = row.getGroup() != null ? row.getGroup() : java.util.Collections.singletonList(row.getCurrentRow());
        // Any aggregate over * returns the group's row count, including rows with nulls.
        if (argument instanceof StarPart)
            return (long) group.size();
        long count = 0;
        BigDecimal sum = BigDecimal.ZERO;
        Object best = null;
        for (Object[] member : group) {
            // Each member is evaluated as a one-row table over the same columns.
            Object value = eval(argument, executor, RowTable.single(row.getColumns(), member));
            // Null values are skipped, so COUNT(col) counts only non-null values and a SUM over
            // nothing but nulls is null.
            if (value == null)
                continue;
            count++;
            if (name.equals("SUM") || name.equals("AVG"))
                sum = sum.add(ValueConverter.number(value));
            else if (best == null || compare(value, best) * (name.equals("MIN") ? -1 : 1) > 0)
                best = value;
        }
        switch (name) {
            case "COUNT":
                return count;
            case "SUM":
                return count == 0 ? null : sum;
            case "AVG":
                // For the values 1 and 2 the sum is 3 and the count is 2, so the result is 1.5.
                return count == 0 ? null : sum.divide(BigDecimal.valueOf(count), MathContext.DECIMAL64);
            default:
                return best;
        }
    }

    private static Object extract(ExtractExpression extract, QueryExecutor executor, RowTable row) throws Exception {
        Object value = eval(extract.getValue(), executor, row);
        if (value == null)
            return null;
        // The value is converted to a Timestamp and its fields are read in UTC, whatever the JVM's
        // default time zone is.
        Timestamp time = (Timestamp) ValueConverter.INSTANCE.convert(value, Types.TIMESTAMP, -1, null);
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(time);
        switch (extract.getUnit().toUpperCase()) {
            case "YEAR":
                return calendar.get(Calendar.YEAR);
            case "MONTH":
                // Calendar numbers months from 0, so January becomes 1.
                return calendar.get(Calendar.MONTH) + 1;
            case "DAY":
                return calendar.get(Calendar.DAY_OF_MONTH);
            case "HOUR":
                return calendar.get(Calendar.HOUR_OF_DAY);
            case "MINUTE":
                return calendar.get(Calendar.MINUTE);
            case "SECOND":
                return calendar.get(Calendar.SECOND);
            case "MICROSECOND":
                // Taken from the Timestamp's nanoseconds: 123456789 ns gives 123456.
                return time.getNanos() / 1000;
            default:
                throw RestErrors.create("EXTRACT does not know the unit {0}.", extract.getUnit());
        }
    }

    /**
     * Orders two values: numbers by value, dates by time (text read as a date), booleans and text
     * as they are; null when either is null.
     */
    static Integer compare(Object a, Object b) throws BaseRestException {
        // A null result tells the caller the comparison is unknown.
        if (a == null || b == null)
            return null;
        // A Date on either side converts both sides to a timestamp, so text such as a date string
        // is compared by time.
        if (a instanceof java.util.Date || b instanceof java.util.Date)
            return Long.compare(((java.util.Date) ValueConverter.INSTANCE.convert(a, Types.TIMESTAMP, -1, null)).getTime(),
                ((java.util.Date) ValueConverter.INSTANCE.convert(b, Types.TIMESTAMP, -1, null)).getTime());
        if (a instanceof Number || b instanceof Number) {
            try {
                // When a side does not parse as a number, the NumberFormatException falls back to
                // comparing text, so 10 against "abc" compares "10" with "abc".
                return ValueConverter.number(a).compareTo(ValueConverter.number(b));
            } catch (NumberFormatException e) {
                return ValueConverter.text(a).compareTo(ValueConverter.text(b));
            }
        }
        if (a instanceof Boolean || b instanceof Boolean)
            return Boolean.compare(Boolean.parseBoolean(a.toString()), Boolean.parseBoolean(b.toString()));
        // Any other pair is compared as case-sensitive strings.
        return a.toString().compareTo(b.toString());
    }

    private static Boolean predicate(Predicate node, QueryExecutor executor, RowTable row) throws Exception {
        // AND and OR share one rule. A side that differs from the operator's identity (false for
        // AND, true for OR) decides the result, and the right side is skipped when the left
        // already decides it. Otherwise a null side makes the result unknown. NULL AND FALSE gives
        // false; NULL AND TRUE gives null.
        if (node instanceof BooleanCombination) {
            BooleanCombination combination = (BooleanCombination) node;
            Boolean left = (Boolean) eval(combination.getLeft(), executor, row);
            boolean and = combination.getOperator() == LogicalOp.And;
            if (left != null && left != and)
                return left;
            Boolean right = (Boolean) eval(combination.getRight(), executor, row);
            if (right != null && right != and)
                return right;
            return left == null || right == null ? null : and;
        }
        if (node instanceof NotCondition) {
            Boolean inner = (Boolean) eval(((NotCondition) node).getInner(), executor, row);
            // NOT of unknown stays unknown.
            return inner == null ? null : !inner;
        }
        if (node instanceof SubqueryPredicate)
            return !executor.getContext().select(((SubqueryPredicate) node).getSubQuery()).getRows().isEmpty();
        if (!(node instanceof ComparisonPredicate))
            throw RestErrors.create("The condition {0} cannot be evaluated.", node);
        ComparisonPredicate comparison = (ComparisonPredicate) node;
        Object left = eval(comparison.getLeft(), executor, row);
        switch (comparison.getOperator()) {
            // IS and IS NOT test the left value's nullness and never evaluate the right side.
            case IS:
                return left == null;
            case IS_NOT:
                return left != null;
            case IN:
                // IN is handled before the right side is evaluated, because that side is a list or
                // a subquery rather than a single value.
                return in(left, comparison.getRight(), executor, row);
            default:
                break;
        }
        Object right = eval(comparison.getRight(), executor, row);
        // A null on either side makes every other comparison unknown.
        if (left == null || right == null)
            return null;
        if (comparison.getOperator() == ComparisonOp.LIKE)
            return ConnectorDataSource.matches(right.toString(), left.toString());
        if (comparison.getOperator() == ComparisonOp.CONTAINS)
            return left.toString().toLowerCase().contains(right.toString().toLowerCase());
        // Both sides are non-null here, so compare returns a non-null order; the default case is
        // BIGGER_EQUAL.
        int order = compare(left, right);
        switch (comparison.getOperator()) {
            case EQUAL:
                return order == 0;
            case NOT_EQUAL:
                return order != 0;
            case SMALLER:
                return order < 0;
            case SMALLER_EQUAL:
                return order <= 0;
            case BIGGER:
                return order > 0;
            default:
                return order >= 0;
        }
    }

    private static Boolean in(Object left, Condition right, QueryExecutor executor, RowTable row) throws Exception {
        List<Object> values = new ArrayList<Object>();
        // Candidates are the first column of each subquery row, or the list's items evaluated in
        // order.
        if (right instanceof SubQueryNode)
            for (Object[] member : executor.getContext().select(((SubQueryNode) right).getSubQuery()).getRows())
                values.add(member[0]);
        else
            for (Condition value : ((ValueList) right).getValues())
                values.add(eval(value, executor, row));
        if (left == null)
            return values.isEmpty() ? Boolean.FALSE : null;
        boolean unknown = false;
        // A match returns true at once. A null candidate with no match makes the result unknown: 2
        // IN (1, NULL) is null, while 1 IN (1, NULL) is true.
        for (Object value : values) {
            Integer order = compare(left, value);
            if (order == null)
                unknown = true;
            else if (order == 0)
                return true;
        }
        return unknown ? null : Boolean.FALSE;
    }
}
