package DrabeTra;

/**
 * Marks a comparison that only the driver can evaluate, never the server.
 */
public interface ConstantExpression {
}
