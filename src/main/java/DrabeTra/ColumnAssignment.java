/*
 * Holds one column = value pair as a Predicate node whose two children are the column and then the
 * value, so any rewrite that rebuilds the node from its children must keep that order.
 */
package DrabeTra;

import java.util.Arrays;
import java.util.List;

/**
 * column = value of an UPDATE's SET or an INSERT's column list.
 */
public class ColumnAssignment extends Predicate {
    private final QueryPart column;
    private final Condition value;

    public ColumnAssignment(QueryPart column, Condition value) {
        this.column = column;
        this.value = value;
    }

    public String getColumnName() {
        return column.getColumnName();
    }

    public Condition getColumn() {
        return column;
    }

    public Condition getValue() {
        return value;
    }

    @Override
    public List<Condition> children() {
        return Arrays.asList(column, value);
    }

    @Override
    public Condition withChildren(List<Condition> children) {
        // The first child is cast back to QueryPart, so a rewrite that puts anything else there
        // fails with a ClassCastException.
        return new ColumnAssignment((QueryPart) children.get(0), children.get(1));
    }

    @Override
    public String toString() {
        return column + " = " + value;
    }
}
