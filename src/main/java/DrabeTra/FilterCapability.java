package DrabeTra;

/**
 * What the web API can do with one comparison: nothing, an IN the engine evaluates, all of it, or
 * an IN of at most count values.
 */
public class FilterCapability {
    /**
     * The kinds of capability.
     */
    public enum Kind {
        None, EvaluativeIn, Ultimate, RestrictedIn
    }

    private final Kind kind;
    /**
     * Only meaningful for RestrictedIn. The one-argument constructor sets it to 0.
     */
    private final int count;

    public FilterCapability(Kind kind) {
        this(kind, 0);
    }

    public FilterCapability(Kind kind, int count) {
        this.kind = kind;
        this.count = count;
    }

    public Kind getKind() {
        return kind;
    }

    public int getCount() {
        return count;
    }
}
