package DrabeTra;

import java.util.ArrayList;
import java.util.List;

/**
 * Page tokens that a read should go on to.
 */
public class TokenList {
    private final List<String> tokens = new ArrayList<String>();

    public void add(String token) {
        tokens.add(token);
    }

    public String[] getTokens() {
        // Returns a new array, so changes to it do not reach the list.
        return tokens.toArray(new String[0]);
    }
}
