/*
 * Rewrites a two-argument EXTRACT call whose first argument is a literal into an
 * ExtractExpression, taking that literal's text as the unit.
 */
package DrabeTra;

/**
 * Turns EXTRACT(unit, value), as a function call, into an ExtractExpression.
 */
public class ExtractRewriter implements FunctionRewriter {
    @Override
    public boolean matches(QueryPart part) {
        return part instanceof FunctionCall && StringUtils.equalsIgnoreCase("EXTRACT", part.getName())
            && ((FunctionCall) part).getArguments().size() == 2 && ((FunctionCall) part).getArguments().get(0) instanceof Literal;
    }

    @Override
    public Condition rewrite(QueryPart part) {
        FunctionCall call = (FunctionCall) part;
        // The call's alias moves to the new node, so EXTRACT(YEAR, d) AS y keeps the name y.
        return new ExtractExpression(((Literal) call.getArguments().get(0)).getText(), call.getArguments().get(1), call.getAlias());
    }
}
