/*
 * Builds an ObjectRef from the tokens of a TokenReader; parse must run before getResult, which
 * returns null until then.
 */
package DrabeTra;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a dotted object name.
 */
public class ObjectRefParser {
    private final TokenReader reader;
    private ObjectRef result;

    public ObjectRefParser(TokenReader reader) {
        this.reader = reader;
    }

    public void parse() throws Exception {
        // Reads one name, then another after each "." token, so a.b.c gives the parts a, b and c.
        List<String> parts = new ArrayList<String>();
        parts.add(reader.name());
        while (".".equals(reader.peek())) {
            reader.next();
            parts.add(reader.name());
        }
        result = new ObjectRef(parts);
    }

    public ObjectRef getResult() {
        return result;
    }
}
