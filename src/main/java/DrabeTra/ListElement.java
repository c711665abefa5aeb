package DrabeTra;

/**
 * An entry of an ElementList, which copies itself.
 */
public interface ListElement extends Copyable {
}
