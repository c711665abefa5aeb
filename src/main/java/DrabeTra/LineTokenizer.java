/*
 * Splits the text lazily: the parts are built on the first hasNext or next after a setting
 * changes, then handed out one by one.
 */
package DrabeTra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Splits a text at any of a set of delimiter characters, skipping empty parts when asked.
 */
public class LineTokenizer {
    private String text = "", delimiters = "\n";
    private boolean skipEmpty;
    private Iterator<String> parts;

    public void setText(String text, String delimiters) {
        this.text = text == null ? "" : text;
        this.delimiters = delimiters;
        // Dropping the iterator makes the next call split the new text again.
        parts = null;
    }

    public void setSkipEmpty(boolean skipEmpty) {
        this.skipEmpty = skipEmpty;
        parts = null;
    }

    public boolean hasNext() {
        if (parts == null) {
            List<String> list = new ArrayList<String>();
            // The delimiters form one quoted character class, and limit -1 keeps trailing empty
            // parts: "a\n\nb\n" gives "a", "", "b", "", or "a", "b" when skipping empty parts.
            for (String part : text.split("[" + Pattern.quote(delimiters) + "]", -1))
                if (!skipEmpty || !part.isEmpty())
                    list.add(part);
            parts = list.iterator();
        }
        return parts.hasNext();
    }

    public String next() {
        // Builds the parts if needed, so next works without an earlier hasNext; past the end it
        // throws.
        hasNext();
        return parts.next();
    }
}
