package DrabeTra;

/**
 * A name and value for a request's path or query string.
 */
public class QueryParam {
    /**
     * Both fields are final, so a parameter cannot change once built.
     */
    public final String name;
    public final String value;

    public QueryParam(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
