package DrabeTra;

/**
 * A text node a SessionCore wrote.
 */
public class SessionField {
    private final String text;

    /**
     * This is the text as given, whether or not it was escaped in the output.
     */
    public SessionField(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
