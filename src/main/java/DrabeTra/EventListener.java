package DrabeTra;

/**
 * A listener of EventForwarder: the mail client's events.
 */
public interface EventListener extends EventSink {
}
