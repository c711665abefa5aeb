package DrabeTra;

import java.util.Collections;
import java.util.List;

/**
 * A select item that is a literal or a variable.
 */
public class ExpressionColumn extends QueryPart {
    private final NullValue content;

    public ExpressionColumn(String alias, NullValue content) {
        this.alias = alias;
        this.content = content;
    }

    @Override
    public Condition getExpression() {
        return content;
    }

    @Override
    public List<Condition> children() {
        return Collections.singletonList(content);
    }

    @Override
    public Condition withChildren(List<Condition> children) {
        return children.get(0) instanceof NullValue ? new ExpressionColumn(alias, (NullValue) children.get(0))
            : new FunctionColumn(alias, children.get(0));
    }

    @Override
    public String toString() {
        return content + aliasText();
    }
}
