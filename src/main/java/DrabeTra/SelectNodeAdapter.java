package DrabeTra;

import java.util.List;

/**
 * Shows a SelectNode as a SelectStatement and takes a rewritten statement back into the node.
 */
public class SelectNodeAdapter {
    private final SelectNode node;

    public SelectNodeAdapter(SelectNode node) {
        this.node = node;
    }

    public SelectNode getNode() {
        return node;
    }

    @SuppressWarnings("unchecked")
    public SelectStatement getStatement() {
        // Only the first join and the FROM item's derived table are carried over. HAVING, DISTINCT
        // and OFFSET are not.
        ColumnRef table = node.getSourceColumn();
        List<JoinSpec> joins = node.getJoins();
        return SelectStatement.builder(node.getSelectList(), table, table == null ? null : table.getAlias())
            .selectNode(table == null ? null : table.getSubquery()).join(joins.isEmpty() ? null : joins.get(0))
            .filter(node.getCondition()).groupBy(node.getGroupBy()).orderBy(node.getOrderBy()).limit(node.getBatchSize()).build();
    }

    /**
     * Puts the statement's columns, filter and first join into the node.
     */
    public void apply(SelectStatement statement) {
        // The statement's group, order and limit are not written back.
        node.setSelectList(statement.getColumns());
        node.setCondition(statement.getFilter());
        List<JoinSpec> joins = node.getJoins();
        // A statement join replaces the first join only when the node has joins and the join is a
        // different object. With no joins, it is not added.
        if (statement.getJoin() != null && !joins.isEmpty() && joins.get(0) != statement.getJoin())
            joins.set(0, statement.getJoin());
    }
}
