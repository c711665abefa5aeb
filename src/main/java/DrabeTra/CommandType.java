package DrabeTra;

/**
 * What a statement does.
 */
public enum CommandType {
    /**
     * ConditionResolver.toDisplayName writes a command as its constant's name, such as UPSERT.
     */
    SELECT, INSERT, UPDATE, DELETE, UPSERT
}
