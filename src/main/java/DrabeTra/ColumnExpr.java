package DrabeTra;

import java.util.Collections;
import java.util.List;

/**
 * A column reference. When it stands for a select item (an alias used in GROUP BY, ORDER BY or
 * HAVING), it carries that item's expression.
 */
public class ColumnExpr extends NamedColumn {
    /**
     * Null for a plain column reference; it then has no children.
     */
    private final Condition expr;

    public ColumnExpr(String name, Condition expr) {
        this(name, null, null, expr);
    }

    ColumnExpr(String name, String alias, ColumnRef table, Condition expr) {
        super(name, alias, table);
        this.expr = expr;
    }

    public ColumnRef getRef() {
        return table;
    }

    @Override
    public Condition getExpression() {
        return expr;
    }

    @Override
    public List<Condition> children() {
        // Only the select item's expression is a child, never the name or table.
        return expr == null ? Collections.<Condition>emptyList() : Collections.singletonList(expr);
    }

    @Override
    public Condition withChildren(List<Condition> children) {
        // Without an expression there is nothing to replace, so the same instance is returned.
        return expr == null ? this : new ColumnExpr(name, alias, table, children.get(0));
    }
}
