package DrabeTra;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the tokens of a command: names (also "quoted" or [bracketed]), numbers, 'strings' and
 * single punctuation characters.
 */
public class TokenReader {
    /**
     * Alternatives are tried in order: "quoted", [bracketed], 'string' with '' inside, a run of
     * word characters and @#$, else one non-space character. For example, a.[b c] gives a, ., [b
     * c]. An unclosed " falls to the last case and becomes a token by itself.
     */
    private static final Pattern TOKEN = Pattern.compile("\\s*(\"[^\"]*\"|\\[[^\\]]*\\]|'(?:[^']|'')*'|[\\w@#$]+|\\S)");
    private final List<String> tokens = new ArrayList<String>();
    private int position;

    public TokenReader(String text) {
        Matcher matcher = TOKEN.matcher(text);
        // All tokens are read up front; trailing spaces yield no token.
        while (matcher.find())
            tokens.add(matcher.group(1));
    }

    /**
     * The next token, without reading it; null at the end.
     */
    public String peek() {
        // Returns null at the end, where next() throws instead.
        return position < tokens.size() ? tokens.get(position) : null;
    }

    public String next() throws BaseRestException {
        if (position >= tokens.size())
            throw RestErrors.create("The command ends too early.");
        return tokens.get(position++);
    }

    /**
     * Reads the keyword (in any case), or fails.
     */
    public void expect(String keyword) throws Exception {
        String token = peek();
        if (token == null || !token.equalsIgnoreCase(keyword))
            throw RestErrors.create("Expected {0} but found {1}.", keyword, token == null ? "the end" : token);
        position++;
    }

    /**
     * Reads a name, without its quotes.
     */
    public String name() throws BaseRestException {
        String token = next();
        // Numbers also match the word pattern, so 123 passes as a name; 'strings' and punctuation
        // fail.
        if (!token.matches("\".*\"|\\[.*\\]|[\\w@#$]+"))
            throw RestErrors.create("Expected a name but found {0}.", token);
        return SqlParser.unquote(token);
    }
}
