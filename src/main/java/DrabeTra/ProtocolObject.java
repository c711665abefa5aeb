package DrabeTra;

/**
 * Base of the protocol value objects that can be copied with clone().
 */
public abstract class ProtocolObject implements Cloneable {
}
