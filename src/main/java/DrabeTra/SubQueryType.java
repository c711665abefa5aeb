package DrabeTra;

/**
 * What a stage of the query rewriting works on: IN and EXISTS subqueries that become semi or anti
 * joins, conditions with a subquery, join criteria to propagate, catalog queries (Tableau style),
 * and the function rewrites.
 */
public enum SubQueryType {
    /**
     * Declaration order sets ordinal(), so reordering changes the ordinal of each later constant.
     */
    SemiAntiJoinIN, SemiAntiJoinEXISTS, CriteriaWithSubQuery, PropagateJoinCriteria, TableauOperator, FunctionRewrite
}
