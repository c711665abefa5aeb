package DrabeTra;

/**
 * The level of support the web API gives a statement's conditions.
 */
public class SupportResult extends AnalysisResult {
    private final SupportLevel level;

    public SupportResult(SupportLevel level) {
        this.level = level;
    }

    /**
     * Overrides AnalysisResult's level with the one fixed at construction.
     */
    @Override
    public SupportLevel getLevel() {
        return level;
    }
}
