package DrabeTra;

/**
 * A parameter (?) of a prepared statement that has no value yet.
 */
public class ParameterTerm extends QueryPart {
    /**
     * toString prints only ?, so terms with different indexes print alike.
     */
    private final int index;

    public ParameterTerm(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        return "?";
    }
}
