package DrabeTra;

import java.util.Collections;
import java.util.List;

/**
 * A select item computed by a function or an operator.
 */
public class FunctionColumn extends QueryPart {
    private final Condition content;

    public FunctionColumn(String alias, FunctionCall content) {
        this(alias, (Condition) content);
    }

    FunctionColumn(String alias, Condition content) {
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
        return new FunctionColumn(alias, children.get(0));
    }

    @Override
    public String toString() {
        return content + aliasText();
    }
}
