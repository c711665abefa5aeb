package DrabeTra;

/**
 * A request header read from raw header lines; a folded line adds to its value.
 */
public class HeaderLine extends NameValue {
    public HeaderLine() {
        super("", "");
    }

    /** The name is the line's first length characters. */
    public void setName(String line, int length) {
        // Spaces around the name are trimmed. For example, "Host : x" with length 5 gives "Host".
        name = line.substring(0, length).trim();
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void appendValue(String more) {
        // A folded line is appended as given, with no space added and no trimming.
        value += more;
    }
}
