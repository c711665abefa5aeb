package DrabeTra;

import java.util.List;

/**
 * A select item computed by a function or an operator.
 */
public class FunctionColumn extends WrappingColumn {
    public FunctionColumn(String alias, FunctionCall content) {
        // The cast picks the package-private constructor rather than this one.
        this(alias, (Condition) content);
    }

    FunctionColumn(String alias, Condition content) {
        super(alias, content);
    }

    @Override
    public Condition withChildren(List<Condition> children) {
        // Only the first child is used, since the column wraps a single content expression.
        return new FunctionColumn(alias, children.get(0));
    }
}
