package DrabeTra;

/**
 * The operator of a comparison, with its SQL symbol.
 */
public enum ComparisonOp {
    /**
     * NOT_EQUAL writes <>, but isOperatorSupported also matches it as != in a column's filters.
     */
    EQUAL("="), NOT_EQUAL("<>"), SMALLER("<"), SMALLER_EQUAL("<="), BIGGER(">"), BIGGER_EQUAL(">="), IN("IN"), IS("IS"),
    IS_NOT("IS NOT"), CONTAINS("CONTAINS"), LIKE("LIKE");

    private final String symbol;

    ComparisonOp(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }
}
