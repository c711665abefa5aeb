package DrabeTra;

/**
 * Turns an option name as typed ("-x", "--long") into the bare name the options are stored under.
 */
public final class NameNormalizer {
    public static String normalize(String name) {
        if (name == null)
            return null;
        // "--" is tested first so "--long" loses both dashes; "---x" gives "-x" and a lone "-"
        // gives "".
        if (name.startsWith("--"))
            return name.substring(2);
        return name.startsWith("-") ? name.substring(1) : name;
    }
}
