package DrabeTra;

/**
 * Rewrites {@code IFNULL(a, b)} with two arguments into an equivalent CASE expression.
 */
final class IfNullToCaseRule implements FunctionRewriter {
	
	@Override
	public Condition rewrite(QueryPart part) throws Exception {
		// matches guarantees exactly two arguments, so get(0) and get(1) are safe only when
		// matches ran first.
		FunctionCall call = (FunctionCall) part;
		final Condition left = call.getArguments().get(0);
		final Condition right = call.getArguments().get(1);
		
		ExpressionList arguments = new ExpressionList<>();
		// The first slot is null, so the CASE has no operand and uses the searched WHEN form.
		arguments.add(null);
		arguments.add(new ComparisonPredicate(left, ComparisonOp.IS_NOT, Literal.getInstance()));
		arguments.add(left);
		arguments.add(right);
		
		// CASE WHEN left IS NOT NULL THEN left ELSE right
		return call.hasAlias()?
			new FunctionCall("CASE", call.getAlias(), arguments)
			:
			new FunctionCall("CASE", arguments)
			;
	}
	
	@Override
	public boolean matches(QueryPart part) {
		if (!(part instanceof FunctionCall)) return false;
		FunctionCall call = (FunctionCall) part;
    	return StringUtils.equalsIgnoreCase("IFNULL", call.getName()) && 2 == call.getArguments().size();
	}
}
