package DrabeTra;

/**
 * The session a command runs in, by name.
 */
public class SessionRef {
    private final String name;

    /**
     * The name is kept exactly as read; nothing here checks it.
     */
    public SessionRef(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
