/*
 * Reads a comma-separated list of names into the given list; "a, b" adds a and b. At least one
 * name must come first.
 */
package DrabeTra;

import java.util.ArrayList;

/**
 * Reads name, name, ... into a list.
 */
public class NameListParser {
    private final TokenReader reader;
    private final ArrayList<String> names;

    public NameListParser(TokenReader reader, ArrayList<String> names) {
        this.reader = reader;
        this.names = names;
    }

    public void parse() throws Exception {
        names.add(reader.name());
        while (",".equals(reader.peek())) {
            reader.next();
            names.add(reader.name());
        }
    }
}
