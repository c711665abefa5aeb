package DrabeTra;

/**
 * Turns a node into the object it stands for.
 */
public interface Handler {
    /**
     * The result may be the node itself, as with Handlers.DEFAULT.
     */
    Object handle(Node node);
}
