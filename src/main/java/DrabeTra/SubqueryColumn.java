package DrabeTra;

/**
 * A select item that is a scalar subquery.
 */
public class SubqueryColumn extends WrappingColumn {
    /**
     * The alias names the select item; the scalar subquery is its wrapped content.
     */
    public SubqueryColumn(String alias, Subquery content) {
        super(alias, content);
    }
}
