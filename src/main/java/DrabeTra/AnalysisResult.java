package DrabeTra;

/**
 * What the pushdown analysis of a statement found.
 */
public abstract class AnalysisResult {
    /**
     * How far the web API can do the statement, as each kind of result decides.
     */
    public abstract SupportLevel getLevel();
}
