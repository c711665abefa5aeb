package DrabeTra;

/**
 * An object that a Scorer weighs.
 */
public interface Scorable {
}
