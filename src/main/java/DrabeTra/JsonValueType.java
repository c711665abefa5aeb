package DrabeTra;

/**
 * How a value is written into JSON: as a string, a number, a boolean, or raw JSON (OBJECT).
 */
public enum JsonValueType {
    /**
     * JsonBuilder writes NUMBER or OBJECT text that fails to parse as a string.
     */
    STRING, NUMBER, BOOLEAN, OBJECT
}
