package DrabeTra;

/**
 * A handler of TextCodec: the codec's events under the name its users see.
 */
public interface CodecHandler extends ParserCallbacks {
}
