package DrabeTra;

/**
 * A listener of StreamWriterAdapter: the writer's events under the name its users see.
 */
public interface StreamWriterListener extends StreamWriterEvents {
}
