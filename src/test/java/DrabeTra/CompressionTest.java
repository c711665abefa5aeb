/*
 * Decodes gzip and deflate bodies with CompressionHandler, both slice by slice and through
 * encodeStream, and compares the result with BODY. Gzip headers with optional fields are checked
 * through the handler and through TokenStateParser, which stops at the header's end, and a bad
 * magic byte must raise code 102. A separate test checks that HuffmanEncoder keeps code lengths
 * within its limit and builds a complete code.
 */
package DrabeTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import org.junit.jupiter.api.Test;

/** Gzip and deflate bodies made by the gzip tool and the JDK, decoded by CompressionHandler. */
class CompressionTest {
    static final String BODY = "compressed body, compressed body, compressed body\n";

    /**
     * Feeds the body to a fresh handler in slices of at most chunk bytes and keeps output only
     * when decodeChunk returns true. For example, 50 bytes in slices of 7 make eight calls, the
     * last one of a single byte.
     */
    static byte[] decodeInChunks(String encoding, byte[] body, int chunk) {
        CompressionHandler handler = new CompressionHandler();
        handler.setEncoding(encoding);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < body.length; i += chunk)
            if (handler.decodeChunk(body, i, Math.min(chunk, body.length - i)))
                out.write(handler.getOutputArray(), 0, handler.getOutputLength());
        return out.toByteArray();
    }

    /**
     * Compresses BODY at level 9. With raw true the Deflater leaves out the zlib header and
     * checksum, giving bare deflate data that the deflate decoder must also accept.
     */
    static byte[] zlib(boolean raw) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(out, new Deflater(9, raw));
        deflater.write(BODY.getBytes("UTF-8"));
        deflater.close();
        return out.toByteArray();
    }

    @Test
    void gzipAndDeflateBodiesDecodeChunkByChunkAndAsAStream() throws Exception {
        byte[] gzip = Asn1CodecTest.sample("gzip");
        // Slices of 5, 1 and 1000 bytes cover splits inside headers, single-byte feeding and a
        // whole body in one call.
        assertEquals(BODY, new String(decodeInChunks("gzip", gzip, 5), "UTF-8"));
        assertEquals(BODY, new String(decodeInChunks("deflate", zlib(false), 1), "UTF-8"));
        assertEquals(BODY, new String(decodeInChunks("deflate", zlib(true), 1000), "UTF-8"));

        CompressionHandler handler = new CompressionHandler();
        handler.setEncoding("gzip");
        // With a null first argument and true, encodeStream returns a stream of the decoded bytes.
        assertEquals(BODY, new String(handler.encodeStream(null, new ByteArrayInputStream(gzip), true).readAllBytes(), "UTF-8"));
        handler.setEncoding("deflate");
        assertEquals(BODY, new String(handler.encodeStream(null, new ByteArrayInputStream(zlib(false)), true).readAllBytes(), "UTF-8"));
    }

    @Test
    void gzipHeaderFieldsAreSkippedAndABadMagicGives102() throws Exception {
        // FEXTRA with a 200-byte field, FNAME and FCOMMENT, before a raw deflate body
        ByteArrayOutputStream gzip = new ByteArrayOutputStream();
        gzip.write(new byte[] {31, -117, 8, 0x1C, 0, 0, 0, 0, 0, 3, (byte) 200, 0});
        gzip.write(new byte[200]);
        gzip.write("name\0comment\0".getBytes("UTF-8"));
        // This offset is where the gzip header ends and the raw deflate data starts.
        int header = gzip.size();
        gzip.write(zlib(true));
        byte[] body = gzip.toByteArray();
        assertEquals(BODY, new String(decodeInChunks("gzip", body, 7), "UTF-8"));

        TokenStateParser parser = new TokenStateParser();
        // All 100 bytes of the first push fall inside the 200-byte extra field, so all are
        // consumed. The second push consumes only up to the end of the header and leaves the
        // deflate data alone.
        assertEquals(100, parser.push(body, 0, 100));
        assertEquals(header - 100, parser.push(body, 100, body.length - 100));
        assertTrue(parser.isDone());

        // The second byte is 0, not gzip's second magic byte, so decoding fails with code 102.
        ConfigException e = assertThrows(ConfigException.class, () -> decodeInChunks("gzip", new byte[] {31, 0, 8, 0}, 4));
        assertEquals(102, e.getCode());
    }

    @Test
    void huffmanCodesStayWithinTheLengthLimitAndFormACompletePrefixCode() {
        HuffmanEncoder encoder = new HuffmanEncoder(19, 7);
        // The weights follow the Fibonacci series 1, 1, 2, 3, 5 and so on. Without a limit,
        // Huffman coding turns this into a chain up to 18 codes deep, so the 7-bit limit must
        // reshape the tree. The 19th weight, 4181, still fits in a short.
        for (int i = 0, a = 1, b = 1; i < 19; i++, b = a + b, a = b - a)
            encoder.weights[i] = (short) a;
        encoder.encode();
        double kraft = 0;
        for (byte length : encoder.lengths) {
            assertTrue(length >= 1 && length <= 7);
            kraft += Math.pow(2, -length);
        }
        // A Kraft sum of exactly 1 means the code lengths leave no bit pattern unused.
        assertEquals(1.0, kraft, 1e-9);
        BitWriter bits = new BitWriter();
        encoder.setWriter(bits);
        encoder.writeCode(18);
        encoder.writeCode(0);
        // Two codes written back to back take their total bit count rounded up to whole bytes; for
        // example, 3 + 7 bits give 2 bytes.
        assertEquals((encoder.lengths[18] + encoder.lengths[0] + 7) / 8, bits.toByteArray().length);
    }
}
