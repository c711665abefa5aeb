package DrabeTra;

/**
 * The option flags of the SQL dialects.
 */
public enum DialectOptions {
    /**
     * Value 1 is a single bit flag.
     */
    ORACLE(1);

    private final int value;

    DialectOptions(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
