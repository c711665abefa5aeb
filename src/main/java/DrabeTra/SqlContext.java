package DrabeTra;

import java.util.List;

/**
 * The visitor that holds the function rewriters of a command's chain.
 */
public class SqlContext extends QueryVisitor {
    /**
     * One immutable list is shared by every context, so these rewriters must keep no per-command
     * state. Their order in the list is fixed.
     */
    private static final List<FunctionRewriter> REWRITERS = List.of(new IfNullToCaseRule(), new MicrosecondExtractRewriter(), new ExtractRewriter());

    public SqlContext(QueryVisitor parent, List<Exception> errors) {
        super(parent, errors);
    }

    public List<FunctionRewriter> getRewriters() {
        return REWRITERS;
    }
}
