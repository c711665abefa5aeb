package DrabeTra;

import java.security.MessageDigest;

/**
 * A hash computed block by block (initialize, transformBlock..., transformFinalBlock) or in one
 * call, handing on to a JDK MessageDigest. The last result stays until the next one.
 */
public class Hmac {
    private final MessageDigest digest;
    /**
     * Empty until the first transformFinalBlock or computeHash.
     */
    byte[] hash = EmptyBytes.EMPTY;

    Hmac(MessageDigest digest) {
        this.digest = digest;
    }

    public void initialize() {
        // Drops any bytes added since the last hash.
        digest.reset();
    }

    /**
     * Adds the bytes to the hash; they are also copied to output when it is not null.
     */
    public void transformBlock(byte[] input, int offset, int length, byte[] output, int outputOffset) {
        digest.update(input, offset, length);
        if (output != null)
            System.arraycopy(input, offset, output, outputOffset, length);
    }

    public void transformFinalBlock(byte[] input, int offset, int length) {
        digest.update(input, offset, length);
        // digest() also resets the digest, so the next block starts a new hash.
        hash = digest.digest();
    }

    public byte[] computeHash(byte[] input) {
        initialize();
        transformFinalBlock(input, 0, input.length);
        // The same array stays in hash, so it is shared with later reads of hash.
        return hash;
    }

    int getHashSize() {
        // Gives bits, so a 32-byte digest gives 256.
        return digest.getDigestLength() * 8;
    }
}
