package DrabeTra;

/**
 * Defines an interface that can be implemented by a strategy class.  The
 * strategy class may be used to determine how to score an object.
 *
 * @param <T>
 */
public interface Scorer<T extends Scorable>
{
    /**
     * Gets the weight of the specified object.
     *
     * @param object The object to evaluate.
     * @return The weight of the object.
     */
    int score(T object);
}
