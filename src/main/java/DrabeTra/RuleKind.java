package DrabeTra;

/**
 * What a subquery rule checks: WrapSubExpr, the subqueries used as values.
 */
public enum RuleKind {
    /**
     * The only kind this enum defines.
     */
    WrapSubExpr
}
