package DrabeTra;

/**
 * Sees each kind of node of a statement in turn.
 */
public interface NodeVisitor {
    /**
     * Overloads are chosen by the argument's static type, not its runtime class.
     */
    void visit(ColumnRef columnRef) throws BaseRestException;

    void visit(Predicate condition) throws BaseRestException;

    void visit(ExtractExpression extract) throws BaseRestException;

    void visit(QueryPart part) throws BaseRestException;

    void visit(FilterSpec spec) throws BaseRestException;
}
