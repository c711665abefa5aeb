package DrabeTra;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HexFormat;

/**
 * TextCodec's engine: converts UTF-8 text by its mode, 0 Base64 encode (lines of Depth characters
 * when Depth is above 0), 1 Base64 decode, 2 hex encode, 3 hex decode, 4 URL encode, 5 URL decode.
 * A strict parser refuses input it cannot decode; else it reports a fault and gives the input back.
 */
public class StreamParser extends ConfigurableEngine {
    /** True while the owning codec applies its defaults. */
    public boolean configuring;
    private final ParserCallbacks events;
    private byte[] buffer = new byte[0];

    public StreamParser(ParserCallbacks events, Object owner) throws ConfigException {
        super(owner);
        this.events = events;
    }

    @Override
    protected boolean defaulting() {
        return configuring;
    }

    public void setStrict(boolean value) throws ConfigException {
        set("Strict", value);
    }

    public void setTrimWhitespace(boolean value) throws ConfigException {
        set("TrimWhitespace", value);
    }

    public void setMode(int value) throws ConfigException {
        set("Mode", value);
    }

    /** The bytes converted when convert is given null. */
    public void setBuffer(byte[] value) throws ConfigException {
        buffer = value;
    }

    public void setDepth(int value) throws ConfigException {
        set("Depth", value);
    }

    public String convert(String input) throws ConfigException {
        // Only given text is trimmed; the buffer used for null input is converted as it is.
        if (input != null && flag("TrimWhitespace"))
            input = input.trim();
        byte[] in = input == null ? buffer : input.getBytes(StandardCharsets.UTF_8);
        // This text is what hex decode and the URL modes read, and what a lenient parser returns
        // when decoding fails.
        String text = new String(in, StandardCharsets.UTF_8);
        // onData sees the input bytes before conversion, even when the conversion then fails.
        events.onData(in);
        String out;
        try {
            switch (number("Mode")) {
            case 0:
                int depth = number("Depth");
                // The MIME encoder rounds the line length down to a multiple of 4: Depth 10 gives
                // lines of 8 characters, and Depth 1 to 3 gives no breaks.
                out = (depth > 0 ? Base64.getMimeEncoder(depth, new byte[] { '\r', '\n' }) : Base64.getEncoder())
                        .encodeToString(in);
                break;
            case 1:
                // The strict decoder rejects any character outside the Base64 alphabet, line
                // breaks included; the MIME decoder skips them.
                out = utf8((flag("Strict") ? Base64.getDecoder() : Base64.getMimeDecoder()).decode(in));
                break;
            case 2:
                out = HexFormat.of().formatHex(in);
                break;
            case 3:
                // parseHex needs an even number of hex digits and no separators; otherwise it
                // throws IllegalArgumentException.
                out = utf8(HexFormat.of().parseHex(text));
                break;
            case 4:
                out = URLEncoder.encode(text, StandardCharsets.UTF_8);
                break;
            case 5:
                out = URLDecoder.decode(text, StandardCharsets.UTF_8);
                break;
            default:
                throw new ConfigException(202, "Unknown mode: " + number("Mode"));
            }
        } catch (IllegalArgumentException e) {
            if (flag("Strict"))
                throw new ConfigException(446, "Cannot decode the input: " + e.getMessage());
            // A lenient parser reports the fault and returns the input text; onChunk is not fired
            // for it.
            events.onFault(446, e.getMessage());
            return text;
        }
        events.onChunk(out.getBytes(StandardCharsets.UTF_8));
        return out;
    }

    private static String utf8(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
