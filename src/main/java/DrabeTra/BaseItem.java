package DrabeTra;

/**
 * The base of the records that can be copied with clone().
 */
public abstract class BaseItem implements Cloneable {
}
