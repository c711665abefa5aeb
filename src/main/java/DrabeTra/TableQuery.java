package DrabeTra;

import java.util.ArrayList;
import java.util.List;

/**
 * A statement that changes the rows of one table: INSERT (its columns and rows of values),
 * UPDATE (its SET assignments) or DELETE, the last two with a WHERE condition.
 */
public class TableQuery extends SelectNode {
    private final CommandType command;
    private Condition assignments;
    private final List<ExpressionList<Condition>> rows = new ArrayList<ExpressionList<Condition>>();

    public TableQuery(String text, CommandType command, ColumnRef table) {
        super(text);
        this.command = command;
        // The from clause holds just the one target table.
        this.fromClause = new ExpressionList<ColumnRef>();
        this.fromClause.add(table);
    }

    public CommandType getCommand() {
        return command;
    }

    @Override
    public Condition getAssignments() {
        return assignments;
    }

    /**
     * Package-private: only code in this package sets the assignments.
     */
    void setAssignments(Condition assignments) {
        this.assignments = assignments;
    }

    /**
     * The rows of values of an INSERT (an UPDATE's one row of SET values), each in the order of its
     * select list (the columns).
     */
    public List<ExpressionList<Condition>> getRows() {
        // The live list, not a copy, so callers fill it in place.
        return rows;
    }

    @Override
    public String toString() {
        // An empty SET or WHERE part is left out; a DELETE with no condition prints only the
        // command and the source.
        return command + " " + getSourceColumn() + (assignments == null ? "" : " SET " + assignments)
            + (condition == null ? "" : " WHERE " + condition);
    }
}
