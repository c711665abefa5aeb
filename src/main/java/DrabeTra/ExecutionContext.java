package DrabeTra;

/**
 * What a SQL function or an operation runs in.
 */
public interface ExecutionContext {
}
