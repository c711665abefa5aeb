/*
 * Represents two queries combined by UNION or UNION ALL. Its select list is the left query's, and
 * toString prints both sides, then any ORDER BY items and an optional LIMIT.
 */
package DrabeTra;

/**
 * left UNION [ALL] right; its select list is the left query's.
 */
public class UnionNode extends SelectNode implements UnionQuery {
    private final SelectNode left;
    private final SelectNode right;
    private final boolean all;

    public UnionNode(String text, SelectNode left, SelectNode right, boolean all) {
        super(text);
        this.left = left;
        this.right = right;
        this.all = all;
    }

    @Override
    public SelectNode getLeft() {
        return left;
    }

    @Override
    public SelectNode getRight() {
        return right;
    }

    public boolean isAll() {
        return all;
    }

    @Override
    public ExpressionList<QueryPart> getSelectList() {
        return left.getSelectList();
    }

    @Override
    public String toString() {
        String text = left + (all ? " UNION ALL " : " UNION ") + right;
        for (int i = 0; i < orderBy.size(); i++)
            text += (i > 0 ? ", " : " ORDER BY ") + orderBy.get(i);
        // A negative batchSize means no limit, so LIMIT is printed only for zero or more.
        return text + (batchSize >= 0 ? " LIMIT " + batchSize : "");
    }
}
