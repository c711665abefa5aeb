/*
 * Models the parenthesised list of an IN predicate as a query node. Its items are exposed as
 * children so a tree rewrite can rebuild the node, and it prints in parentheses.
 */
package DrabeTra;

import java.util.List;

/**
 * The value list of IN (a, b, ...).
 */
public class ValueList extends QueryPart {
    private final ExpressionList<Condition> values;

    public ValueList(ExpressionList<Condition> values) {
        this.values = values;
    }

    public ExpressionList<Condition> getValues() {
        return values;
    }

    @Override
    public List<Condition> children() {
        return values;
    }

    @Override
    public Condition withChildren(List<Condition> children) {
        ExpressionList<Condition> list = new ExpressionList<Condition>();
        list.addAll(children);
        return new ValueList(list);
    }

    @Override
    public String toString() {
        // Swaps the list's square brackets for parentheses, so [1, 2] prints as (1, 2).
        return values.toString().replace('[', '(').replace(']', ')');
    }
}
