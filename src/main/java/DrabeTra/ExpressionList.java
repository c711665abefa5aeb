package DrabeTra;

import java.util.ArrayList;

/**
 * A list of the parts of a query (select items, GROUP BY and ORDER BY entries, arguments).
 */
public class ExpressionList<T> extends ArrayList<T> {
    /**
     * This class only adds constructors to ArrayList, giving the parts of a query their own type.
     */
    public ExpressionList() {
    }

    public ExpressionList(int initialCapacity) {
        super(initialCapacity);
    }
}
