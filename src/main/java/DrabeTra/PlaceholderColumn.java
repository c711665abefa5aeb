package DrabeTra;

/**
 * A select item that is a parameter (?) without a value.
 */
public class PlaceholderColumn extends QueryPart {
    public PlaceholderColumn(String alias) {
        this.alias = alias;
    }

    @Override
    public String toString() {
        // Prints ? followed by whatever aliasText gives.
        return "?" + aliasText();
    }
}
