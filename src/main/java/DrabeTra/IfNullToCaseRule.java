package DrabeTra;

/**
 * Rewrites {@code IFNULL(a, b)} with two arguments into an equivalent CASE expression.
 */
final class IfNullToCaseRule implements FunctionRewriter {
	
	@Override
	public Condition rewrite(QueryPart p) throws Exception {
		// matches guarantees exactly two arguments, so get(0) and get(1) are safe only when
		// matches ran first.
		FunctionCall l = (FunctionCall) p;
		final Condition left = (Condition) l.getArguments().get(0);
		final Condition right = (Condition) l.getArguments().get(1);
		
		ExpressionList e = new ExpressionList<>();
		// The first slot is null, so the CASE has no operand and uses the searched WHEN form.
		e.add(null);
		e.add(new ComparisonPredicate(left, ComparisonOp.IS_NOT, Literal.getInstance()));
		e.add(left);
		e.add(right);
		
		// CASE WHEN left IS NOT NULL THEN left ELSE right
		return l.hasAlias()?
			new FunctionCall("CASE", l.getAlias(), e)
			:
			new FunctionCall("CASE", e)
			;
	}
	
	@Override
	public boolean matches(QueryPart p) {
		if (!(p instanceof FunctionCall)) return false;
		FunctionCall l = (FunctionCall) p;
    	return StringUtils.equalsIgnoreCase("IFNULL", l.getName()) && 2 == l.getArguments().size();
	}
}
