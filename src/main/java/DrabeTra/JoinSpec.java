package DrabeTra;

/**
 * A join of a FROM item with another table or derived table on a condition.
 */
public class JoinSpec {
    private final JoinType joinType;
    private final ColumnRef ref;
    private final SelectStatement target;
    private final Predicate condition;
    private final String alias;
    private final Object options;

    public JoinSpec(JoinType joinType, ColumnRef ref, Predicate condition) {
        this.joinType = joinType;
        this.ref = ref;
        this.condition = condition;
        this.alias = ref.getName();
        this.options = null;
        this.target = SelectStatement.builder(null, ref, alias).selectNode(ref.getSubquery()).build();
    }

    public JoinSpec(JoinType joinType, SelectStatement target, Predicate condition, String alias, Object options) {
        this.joinType = joinType;
        this.target = target;
        this.condition = condition;
        this.alias = alias;
        this.options = options;
        this.ref = target.getTable();
    }

    public JoinType getJoinType() {
        return joinType;
    }

    /**
     * The joined table or derived table.
     */
    public ColumnRef getRef() {
        return ref;
    }

    public SelectStatement getTarget() {
        return target;
    }

    public Predicate getCondition() {
        return condition;
    }

    public String getAlias() {
        return alias;
    }

    public Object getOptions() {
        return options;
    }

    @Override
    public String toString() {
        return joinType + " JOIN " + ref + (condition == null ? "" : " ON " + condition);
    }
}
