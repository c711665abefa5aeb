package DrabeTra;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A regular expression matched against whole texts.
 */
public class RegexMatcher {
    private final Pattern pattern;

    public RegexMatcher(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    public boolean matches(String text) {
        // The whole text must match; a match on part of it is false.
        return pattern.matcher(text).matches();
    }

    /**
     * The match of a text, for its groups.
     */
    public Matcher match(String text) {
        Matcher matcher = pattern.matcher(text);
        // The result is ignored. Check it on the returned Matcher before calling group, which
        // throws IllegalStateException after a failed match.
        matcher.matches();
        return matcher;
    }
}
