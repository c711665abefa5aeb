package DrabeTra;

/**
 * A handler of TextCodec's events.
 */
public interface CodecHandler extends ParserCallbacks {
}
