/*
 * Static helpers that copy, join and convert byte arrays and numbers.
 */
package DrabeTra;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Byte-array helpers.
 */
public final class ArrayUtils {
    public static byte[] copy(byte[] data) {
        // Null stays null instead of failing.
        return data == null ? null : data.clone();
    }

    public static byte[] copyRange(byte[] data, int offset, int length) {
        // Throws when offset is negative or past the end; a range running beyond the data is
        // padded with zeros.
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    public static byte[] concat(byte[] first, byte[] second) {
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * The low count bytes of value, most significant first.
     */
    public static byte[] toBytes(long value, int count) {
        byte[] result = new byte[count];
        // Fills from the last byte back, shifting value right 8 bits each step: value 258 with
        // count 3 gives 0, 1, 2.
        for (int i = count - 1; i >= 0; i--, value >>>= 8)
            result[i] = (byte) value;
        return result;
    }

    public static byte[] toBytes(String value, String encoding) {
        try {
            // A null or empty encoding means UTF-8.
            return value.getBytes(encoding == null || encoding.isEmpty() ? "UTF-8" : encoding);
        } catch (UnsupportedEncodingException e) {
            // An unknown encoding name becomes a ConfigException carrying the JDK's message.
            throw new ConfigException(e.getMessage());
        }
    }

    /**
     * Reads count bytes at offset as an unsigned big-endian number.
     */
    public static int readUnsigned(byte[] data, int offset, int count) {
        int value = 0;
        for (int i = 0; i < count; i++)
            value = (value << 8) | (data[offset + i] & 0xFF);
        return value;
    }
}
