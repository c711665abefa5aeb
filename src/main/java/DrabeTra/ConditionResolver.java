package DrabeTra;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers that turn a statement's conditions into a request: filling path templates and query
 * strings, checking a column's operators, resolving comparisons to a column and a value.
 */
public final class ConditionResolver {
    /**
     * Captures the name between braces, so {Id} gives Id. A name cannot contain }.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^}]+)\\}");

    /**
     * Whether a value is a single value or a list (IN).
     */
    public enum ValueKind {
        VALUE, LIST
    }

    /**
     * The first template whose {Name} placeholders all have a parameter of that name, filled with
     * their values (URL-encoded); the parameters used are removed.
     */
    public static String buildPath(List<QueryParam> params, String[] paths, Object context) throws BaseRestException {
        // Templates are tried in order and the first that fills completely wins, so a more
        // specific template belongs first.
        String missing = null;
        for (String path : paths) {
            Matcher matcher = PLACEHOLDER.matcher(path);
            StringBuilder result = new StringBuilder();
            List<QueryParam> used = new ArrayList<QueryParam>();
            // Reset for each template. After the loop it holds the name the last template lacked,
            // for the error.
            missing = null;
            // Stops at the first unknown placeholder, and the partial result is dropped.
            while (matcher.find() && missing == null) {
                QueryParam param = find(params, matcher.group(1));
                if (param == null)
                    missing = matcher.group(1);
                else {
                    used.add(param);
                    // quoteReplacement keeps $ and \ in values literal instead of reading them as
                    // group references.
                    matcher.appendReplacement(result, Matcher.quoteReplacement(encode(param.value)));
                }
            }
            if (missing == null) {
                matcher.appendTail(result);
                // Only the chosen template consumes parameters, and a template that fails removes
                // none.
                params.removeAll(used);
                return result.toString();
            }
        }
        throw RestErrors.create("The query needs a value for {0} (such as {0} = 'value' in its WHERE clause).", missing);
    }

    /**
     * A template's {Name} placeholders replaced by the values of the same names.
     */
    public static String expandUrl(List<QueryParam> params, String url, SettingsProvider settings) throws BaseRestException {
        // Fills a copy, so the caller's list keeps the parameters the URL uses.
        return buildPath(new ArrayList<QueryParam>(params), new String[] { url }, settings);
    }

    private static QueryParam find(List<QueryParam> params, String name) {
        // Names match without regard to case, and the first of duplicates wins.
        for (QueryParam param : params)
            if (param.name.equalsIgnoreCase(name))
                return param;
        return null;
    }

    private static String encode(String value) {
        // A null value becomes empty, and a space becomes + as in form encoding.
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    /**
     * ?name=value&... (URL-encoded), or nothing for no parameters.
     */
    public static String buildQueryString(List<QueryParam> params) {
        StringBuilder query = new StringBuilder();
        for (QueryParam param : params)
            query.append(query.length() == 0 ? "?" : "&").append(encode(param.name)).append('=').append(encode(param.value));
        return query.toString();
    }

    /**
     * Whether a column's other:filters (=,!=,<,<=,>,>=,IN,contains) holds the operator; an
     * empty list allows any.
     */
    public static boolean isOperatorSupported(String filters, ComparisonOp op) {
        if (StringUtils.isBlank(filters))
            return true;
        // NOT_EQUAL is looked up as != and also matches <>. Other symbols match without case, so
        // contains matches CONTAINS.
        String symbol = op == ComparisonOp.NOT_EQUAL ? "!=" : op.getSymbol();
        for (String filter : StringUtils.split(filters, ","))
            if (filter.equalsIgnoreCase(symbol) || op == ComparisonOp.NOT_EQUAL && filter.equals("<>"))
                return true;
        return false;
    }

    public static boolean allows(String filters, ComparisonOp op) {
        return isOperatorSupported(filters, op);
    }

    /**
     * The operator of a combination as the contact queries write it: And or Or.
     */
    public static String resolveOperator(BooleanCombination combination) {
        // Any operator but Or is written And.
        return combination.getOperator() == LogicalOp.Or ? "Or" : "And";
    }

    public static String toDisplayName(CommandType command) {
        return String.valueOf(command);
    }

    public static ColumnInfo findColumn(String name, ColumnSet columns) {
        return columns.getColumn(name);
    }

    /**
     * How a value of a java.sql.Types type is written into JSON.
     */
    public static JsonValueType toJsonType(int sqlType, JsonValueType defaultType) {
        switch (sqlType) {
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.SMALLINT:
            case Types.DOUBLE:
            case Types.DECIMAL:
            case Types.REAL:
                return JsonValueType.NUMBER;
            case Types.BOOLEAN:
                return JsonValueType.BOOLEAN;
            default:
                return defaultType;
        }
    }

    /**
     * The metadata of a table by name, listed or dynamic; null when the data source has none.
     */
    public static DataExtensionInfo resolveTable(RestContext context, String name, boolean listed) throws BaseRestException {
        try {
            TableInfo[] tables = context.getDataSource().getTables(null, null, name, null);
            // Only the first table the data source returns for the name is used.
            return tables.length == 0 ? null : tables[0];
        } catch (BaseRestException e) {
            // These errors pass through as they are, and any other exception is wrapped.
            throw e;
        } catch (Exception e) {
            throw Errors.wrap(e);
        }
    }

    /**
     * The value the condition (through its ANDs) gives the column with =, or null.
     */
    public static String getValue(Condition condition, String column) {
        // Only ANDs are searched, because under an OR the condition does not fix one value.
        if (condition instanceof BooleanCombination && ((BooleanCombination) condition).getOperator() == LogicalOp.And) {
            String value = getValue(((BooleanCombination) condition).getLeft(), column);
            // The left side is searched first, so a = '1' AND a = '2' gives '1'.
            return value != null ? value : getValue(((BooleanCombination) condition).getRight(), column);
        }
        // The column must be on the left and a literal on the right, so 'x' = a is not found.
        if (condition instanceof ComparisonPredicate && ((ComparisonPredicate) condition).getOperator() == ComparisonOp.EQUAL
            && column.equalsIgnoreCase(((ComparisonPredicate) condition).getColumnName()) && ((ComparisonPredicate) condition).getRight() instanceof Literal)
            return ((Literal) ((ComparisonPredicate) condition).getRight()).getText();
        return null;
    }

    /**
     * Resolves a comparison to the column on its left and the literal (or IN list of literals)
     * on its right; false when it is not such a comparison on one of the columns.
     */
    public static boolean resolveComparison(ComparisonPredicate comparison, ValueHolder column, ValueHolder value, ColumnSet columns) {
        // Only a plain column reference qualifies; a ColumnExpr with an expression is computed.
        if (!(comparison.getLeft() instanceof ColumnExpr) || ((ColumnExpr) comparison.getLeft()).getExpression() != null)
            return false;
        column.column = columns.getColumn(((ColumnExpr) comparison.getLeft()).getName());
        if (column.column == null)
            return false;
        if (comparison.getRight() instanceof ValueList) {
            value.setKind(ValueKind.LIST);
            for (Condition item : ((ValueList) comparison.getRight()).getValues()) {
                // One non-literal item fails the whole comparison, but values added before it stay
                // in the holder.
                if (!(item instanceof Literal) || ((Literal) item).isVariable())
                    return false;
                value.getValues().add(((Literal) item).getText());
            }
            return true;
        }
        // A variable literal does not resolve here.
        if (!(comparison.getRight() instanceof Literal) || ((Literal) comparison.getRight()).isVariable())
            return false;
        resolveValue((Literal) comparison.getRight(), value);
        return true;
    }

    public static ValueHolder resolveValue(Literal literal, ValueHolder value) {
        // The raw value and the set value both take the literal's text.
        value.rawValue = literal.getText();
        value.setValue(literal.getText());
        return value;
    }

    public static Object get(KeyValueStore store, String key) {
        // A null store reads as empty and ignores writes.
        return store == null ? null : store.get(key);
    }

    public static void put(KeyValueStore store, String key, Object value) {
        if (store != null)
            store.put(key, value);
    }

    /**
     * Tells a ProgressListener that a page of rows arrived: its size, and the page it continues to.
     */
    public static void recordPage(Object listener, String cursor, int size, long startMillis) {
        if (listener instanceof ProgressListener)
            ((ProgressListener) listener).onProgress(size, (cursor == null ? "last page" : "next page " + cursor) + " after "
                + (System.currentTimeMillis() - startMillis) + " ms");
    }

    public static boolean isTrue(Object value) {
        // Null is false; otherwise the text decides, with false as the fallback.
        return value != null && StringUtils.toBoolean(value.toString(), false);
    }
}
