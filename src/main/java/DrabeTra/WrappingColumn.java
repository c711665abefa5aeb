package DrabeTra;

import java.util.Collections;
import java.util.List;

/**
 * A select item that wraps one expression (a literal, a function, a subquery) under its alias.
 */
public abstract class WrappingColumn extends QueryPart {
    private final Condition content;

    protected WrappingColumn(String alias, Condition content) {
        this.alias = alias;
        this.content = content;
    }

    @Override
    public Condition getExpression() {
        return content;
    }

    @Override
    public List<Condition> children() {
        // The expression is the only child; the alias is not one.
        return Collections.singletonList(content);
    }

    @Override
    public String toString() {
        // The alias text follows the expression it names.
        return content + aliasText();
    }
}
