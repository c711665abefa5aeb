package DrabeTra;

/**
 * The growable byte buffer that ParseStateHolder and TokenStateParser use.
 */
public class ByteArray extends ByteBuffer {
}
