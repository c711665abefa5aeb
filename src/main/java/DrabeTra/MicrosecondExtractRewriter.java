package DrabeTra;

/**
 * Rewrites {@literal microsecond(param)} as {@literal extract(microsecond from param)}.
 */
final class MicrosecondExtractRewriter implements FunctionRewriter
{
	private static final Literal MICROSECOND_VALUE = new Literal(new StringValue(ValueType.STRING, "MICROSECOND"));
	private static final ExtractRewriter extractRewriter = new ExtractRewriter();

	@Override
	public boolean matches(QueryPart part)
	{
		// Only the one-argument form is rewritten. Other arities are left to other rewriters.
		return part instanceof FunctionCall
				&& StringUtils.equalsIgnoreCase("MICROSECOND", part.getName())
				&& ((FunctionCall)part).getArguments().size() == 1;
	}

	@Override
	public Condition rewrite(QueryPart part) throws Exception
	{
		FunctionCall inputFunctionCall = (FunctionCall)part;
		FunctionCall temp = null;
		ExpressionList operands = new ExpressionList();
		// The unit must precede the argument, which gives EXTRACT(MICROSECOND, arg).
		operands.add(MICROSECOND_VALUE);
		operands.add(inputFunctionCall.getArguments().get(0));
		// The original qualifier is kept so the rewritten call resolves in the same scope.
		if (inputFunctionCall.hasQualifier())
			temp = new FunctionCall("EXTRACT", inputFunctionCall.getQualifier(), operands);
		else
			temp = new FunctionCall("EXTRACT", operands);
		// The EXTRACT form is delegated so it receives the same rewriting as a literal EXTRACT
		// call.
		return extractRewriter.rewrite(temp);
	}
}
