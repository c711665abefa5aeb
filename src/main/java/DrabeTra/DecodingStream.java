package DrabeTra;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * Reads a gzip or deflate body decoded, as it arrives: the bytes already received come first, then
 * the rest of the body. A deflate body may come with or without its zlib header; any other
 * encoding passes through unchanged.
 */
public class DecodingStream extends FilterInputStream {
    private final String encoding;
    private boolean started = false;

    /**
     * A null prefix or rest counts as empty. The buffering lets start mark and reset in order to
     * peek at the header.
     */
    public DecodingStream(String encoding, byte[] prefix, InputStream rest) {
        super(new BufferedInputStream(new SequenceInputStream(
                new ByteArrayInputStream(prefix == null ? EmptyBytes.EMPTY : prefix),
                rest == null ? new ByteArrayInputStream(EmptyBytes.EMPTY) : rest)));
        this.encoding = encoding;
    }

    /**
     * Nothing is read until the first read, because GZIPInputStream reads its header as it is
     * made.
     */
    private void start() throws IOException {
        if (started)
            return;
        started = true;
        if ("gzip".equalsIgnoreCase(encoding)) {
            in = new GZIPInputStream(in);
        } else if ("deflate".equalsIgnoreCase(encoding)) {
            // The two peeked bytes are given back, so the inflater still sees the header.
            in.mark(2);
            int first = in.read();
            int second = in.read();
            in.reset();
            // A zlib header has compression method 8 in the low nibble, and the two bytes read as
            // one big-endian number divide by 31. For example, 0x78 0x9C is 30876 = 31 × 996.
            // Without such a header the inflater reads raw deflate (nowrap).
            boolean zlib = first >= 0 && second >= 0 && (first & 0x0F) == 8 && ((first << 8) | second) % 31 == 0;
            in = new InflaterInputStream(in, new java.util.zip.Inflater(!zlib));
        }
    }

    /**
     * Both read forms go through start, so whichever comes first sets up the decoder.
     */
    @Override
    public int read() throws IOException {
        start();
        return in.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        start();
        return in.read(buffer, offset, length);
    }
}
