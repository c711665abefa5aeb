package DrabeTra;

/**
 * Takes the token of the next page a read asks for; the page's last row then carries it as
 * rows@next.
 */
public class PageProvider {
    private String requested;

    public void requestPage(String token) {
        this.requested = token;
    }

    /**
     * The token asked for, which is then cleared; null when none.
     */
    public String takeRequested() {
        String token = requested;
        // Cleared on take, so each requested token is handed out once.
        requested = null;
        return token;
    }
}
