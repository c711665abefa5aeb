/*
 * Builds EXTRACT with the string literal MICROSECOND and the original argument, keeps the call's
 * qualifier when one is present, and hands the new call to a shared ExtractRewriter for the final
 * form.
 */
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
		// The name match ignores case, and calls with zero or several arguments are left
		// unmatched.
		return part instanceof FunctionCall
				&& StringUtils.equalsIgnoreCase("MICROSECOND", part.getName())
				&& ((FunctionCall)part).getArguments().size() == 1;
	}

	@Override
	public Condition rewrite(QueryPart part) throws Exception
	{
		FunctionCall call = (FunctionCall)part;
		FunctionCall extract;
		ExpressionList operands = new ExpressionList();
		operands.add(MICROSECOND_VALUE);
		operands.add(call.getArguments().get(0));
		if (call.hasQualifier())
			extract = new FunctionCall("EXTRACT", call.getQualifier(), operands);
		else
			extract = new FunctionCall("EXTRACT", operands);
		return extractRewriter.rewrite(extract);
	}
}
