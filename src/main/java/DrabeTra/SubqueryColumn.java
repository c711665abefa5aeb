package DrabeTra;

import java.util.Collections;
import java.util.List;

/**
 * A select item that is a scalar subquery.
 */
public class SubqueryColumn extends QueryPart {
    private final Subquery content;

    public SubqueryColumn(String alias, Subquery content) {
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
    public String toString() {
        return content + aliasText();
    }
}
