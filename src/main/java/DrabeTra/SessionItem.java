package DrabeTra;

/**
 * A value element a SessionCore wrote: its name and text.
 */
public class SessionItem {
    private final String name, value;

    public SessionItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
