package DrabeTra;

/**
 * A value element a SessionCore wrote: its name and text.
 */
public class SessionItem extends NameValue {
    /**
     * For a pair element, the value is its CDATA text.
     */
    public SessionItem(String name, String value) {
        super(name, value);
    }
}
