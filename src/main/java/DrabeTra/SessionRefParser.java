/*
 * Reads one name from the TokenReader into a SessionRef; getResult stays null until parse has run.
 */
package DrabeTra;

/**
 * Reads a session name.
 */
public class SessionRefParser {
    private final TokenReader reader;
    private SessionRef result;

    public SessionRefParser(TokenReader reader) {
        this.reader = reader;
    }

    public void parse() throws Exception {
        result = new SessionRef(reader.name());
    }

    public SessionRef getResult() {
        return result;
    }
}
