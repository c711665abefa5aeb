/*
 * Negates the condition it wraps. Its single wrapped condition is its only child, so tree rewrites
 * reach inside it, and withChildren builds a new NOT around the rewritten child.
 */
package DrabeTra;

import java.util.Collections;
import java.util.List;

/**
 * NOT of a predicate.
 */
public class NotCondition extends Predicate {
    private final Condition inner;

    public NotCondition(Condition inner) {
        this.inner = inner;
    }

    public Condition getInner() {
        return inner;
    }

    public Condition getCondition() {
        return inner;
    }

    @Override
    public List<Condition> children() {
        // getInner and getCondition both return this same condition.
        return Collections.singletonList(inner);
    }

    @Override
    public Condition withChildren(List<Condition> children) {
        return new NotCondition(children.get(0));
    }

    @Override
    public String toString() {
        return "NOT (" + inner + ")";
    }
}
