package DrabeTra;

/**
 * Where an error comes from: the SQL of a statement, or the driver's own work.
 */
public enum ErrorType {
    /**
     * The name of a value becomes the code of the exceptions that ErrorFactory and Errors make.
     */
    SQL, CORE
}
