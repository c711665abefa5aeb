package DrabeTra;

/**
 * Tells what a select item holds.
 */
public class ColumnInspector {
    /**
     * A variable such as @@version.
     */
    public boolean isVariable(QueryPart part) {
        // Only Literal content that reports itself as a variable counts.
        return part.getContent() instanceof Literal && ((Literal) part.getContent()).isVariable();
    }
}
