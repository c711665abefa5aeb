package DrabeTra;

import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A text that is built and edited in place.
 */
public class TextBuffer {
    private final StringBuilder text = new StringBuilder();

    public void clear() {
        text.setLength(0);
    }

    public void set(String value) {
        // Clears first, so a null value leaves the buffer empty, because append ignores null.
        clear();
        append(value);
    }

    public String value() {
        return text.toString();
    }

    public int length() {
        return text.length();
    }

    /**
     * Rebuilds the text from its trimmed string.
     */
    public void trim() {
        set(value().trim());
    }

    public boolean endsWith(String suffix) {
        return value().endsWith(suffix);
    }

    public boolean contains(String part) {
        return text.indexOf(part) >= 0;
    }

    /** Whether the text is the given one. */
    public boolean equals(String other) {
        // An overload, not Object.equals: equals(Object) and hashCode still use identity.
        return value().equals(other);
    }

    /** Keeps the characters from from up to to. */
    public void slice(int from, int to) {
        set(text.substring(from, to));
    }

    public void removeFirst(int count) {
        // A count beyond the length removes everything; StringBuilder.delete clamps the end.
        text.delete(0, count);
    }

    public int indexOf(char c) {
        // Returns -1 when the character is absent.
        return text.indexOf(String.valueOf(c));
    }

    public String substring(int from) {
        return text.substring(from);
    }

    public void append(String value) {
        if (value != null)
            text.append(value);
    }

    public void appendChar(char c) {
        text.append(c);
    }

    public void appendLong(long value) {
        text.append(value);
    }

    /** Appends the value percent-encoded as a URL part. */
    public void appendEncoded(String value) {
        // URLEncoder encodes for forms, so the replacements give path-style escapes. For example
        // "a b*~" becomes "a%20b%2A~". A literal "+" was already encoded as %2B, so only spaces
        // become %20.
        append(URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A")
                .replace("%7E", "~"));
    }

    /** Replaces the percent-encoded text with its decoded form. */
    public void decode() {
        set(URLDecoder.decode(value(), StandardCharsets.UTF_8));
    }

    /** Normalizes the text as a URI (removes . and .. segments). */
    public void normalize() {
        set(URI.create(value()).normalize().toString());
    }

    /**
     * Replaces the current text with the formatted result.
     */
    public void format(String pattern, Object[] args) {
        set(String.format(pattern, args));
    }

    @Override
    public String toString() {
        return value();
    }
}
