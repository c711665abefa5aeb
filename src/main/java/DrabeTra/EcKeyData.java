package DrabeTra;

import java.security.AlgorithmParameters;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;

/**
 * The values of an EC private key: its curve, the private value d and the public point (X, Y),
 * each padded to the curve's field size. The JDK names the curves and gives their sizes.
 */
public class EcKeyData {
    public byte[] privateValue;
    public byte[] publicX;
    public byte[] publicY;
    /** The curve's OBJECT IDENTIFIER, encoded. */
    public byte[] curve;
    private int fieldSize;

    /**
     * Sets the curve by a name the JDK knows ("secp256r1", "NIST P-256", or its OID).
     */
    public void setAlgorithm(String curveName) {
        try {
            AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
            parameters.init(new ECGenParameterSpec(curveName));
            curve = parameters.getEncoded();
            // Bits are rounded up to whole bytes: a 256-bit field takes (256 + 7) / 8 = 32 bytes,
            // and a 521-bit one takes 66.
            fieldSize = (parameters.getParameterSpec(ECParameterSpec.class).getCurve().getField().getFieldSize() + 7) / 8;
        } catch (Exception e) {
            throw new ConfigException("Unknown EC curve " + curveName + ": " + e.getMessage());
        }
    }

    /**
     * Bytes a coordinate or the private value takes on this curve.
     */
    public int getFieldSize() {
        return fieldSize;
    }

    /**
     * The big-endian value in exactly size bytes: zeros are added in front, or leading zero (sign)
     * bytes dropped.
     */
    public static byte[] pad(byte[] value, int size) {
        byte[] padded = new byte[size];
        // Only the last count bytes are copied, right-aligned. A 33-byte value with a leading sign
        // byte keeps its low 32 bytes on a 32-byte curve, and a 31-byte value gets one zero in
        // front.
        int count = Math.min(value.length, size);
        System.arraycopy(value, value.length - count, padded, size - count, count);
        return padded;
    }
}
