/*
 * A no-argument callback whose execute may throw any exception.
 */
package DrabeTra;

public interface ThrowingAction {
	public void execute() throws Exception;
}
