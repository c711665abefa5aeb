package DrabeTra;

/**
 * The growable byte buffer, under the name that ParseStateHolder and TokenStateParser give it.
 */
public class ByteArray extends ByteBuffer {
}
