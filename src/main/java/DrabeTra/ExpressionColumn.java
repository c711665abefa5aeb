package DrabeTra;

import java.util.List;

/**
 * A select item that is a literal or a variable.
 */
public class ExpressionColumn extends WrappingColumn {
    public ExpressionColumn(String alias, Literal content) {
        super(alias, content);
    }

    @Override
    public Condition withChildren(List<Condition> children) {
        // When a rewrite replaces the literal with anything else, the item becomes a
        // FunctionColumn with the same alias.
        return children.get(0) instanceof Literal ? new ExpressionColumn(alias, (Literal) children.get(0))
            : new FunctionColumn(alias, children.get(0));
    }
}
