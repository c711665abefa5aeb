package DrabeTra;

import java.util.List;

/**
 * The rows of values a statement writes (an INSERT's rows, or an UPDATE's one row of SET values),
 * read by column name.
 */
public class ResultReader {
    private final List<String> names;
    private final List<ExpressionList<Condition>> rows;
    private final CommandContext context;
    /**
     * position starts before the first row, so next must be called before getString.
     */
    private int position = -1;

    public ResultReader(List<String> names, List<ExpressionList<Condition>> rows, CommandContext context) {
        this.names = names;
        this.rows = rows;
        this.context = context;
    }

    public boolean next() {
        return ++position < rows.size();
    }

    /**
     * The match ignores case and the first one wins; -1 means no such name.
     */
    public int indexOf(String name) {
        for (int i = 0; i < names.size(); i++)
            if (names.get(i).equalsIgnoreCase(name))
                return i;
        return -1;
    }

    /**
     * A value of the current row as text (a literal's, or an expression's value).
     */
    public String getString(int index) throws BaseRestException {
        Condition value = rows.get(position).get(index);
        // A plain literal's text is used without evaluation.
        if (value instanceof Literal && !((Literal) value).isVariable())
            return ((Literal) value).getText();
        try {
            // Other expressions are evaluated against an empty row of no columns, so they cannot
            // refer to columns.
            Object computed = ComputedEvaluator.eval(value, new QueryExecutor(context, null, null, new ColumnInfo[0]),
                RowTable.single(new ColumnInfo[0], new Object[0]));
            return computed == null ? null : ValueConverter.text(computed);
        } catch (BaseRestException e) {
            throw e;
        } catch (Exception e) {
            throw Errors.wrap(e);
        }
    }
}
