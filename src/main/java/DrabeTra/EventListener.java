package DrabeTra;

/**
 * A listener of EventForwarder: the mail client's events under the name its users see.
 */
public interface EventListener extends EventSink {
}
