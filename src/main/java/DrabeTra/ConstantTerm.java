package DrabeTra;

/**
 * A constant of a query.
 */
public abstract class ConstantTerm extends QueryPart {
    @Override
    public boolean isConstant() {
        // Every subclass reports constant unless it overrides this.
        return true;
    }
}
