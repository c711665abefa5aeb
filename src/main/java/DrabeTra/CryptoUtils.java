package DrabeTra;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Makes hashes by name and reads their results.
 */
public final class CryptoUtils {
    /**
     * A hash by its short name ("sha256", "sha1", "md5", ...) or its JDK name.
     */
    public static Hmac createHash(String name) throws CryptoException {
        // "sha256" becomes "SHA-256" and "sha1" becomes "SHA-1"; "md5" and "SHA3-256" pass
        // unchanged, since the JDK matches algorithm names without regard to case.
        String jdkName = name.toUpperCase().matches("SHA\\d+") ? "SHA-" + name.substring(3) : name;
        try {
            return new Hmac(MessageDigest.getInstance(jdkName));
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException("Unknown hash algorithm " + name + ".");
        }
    }

    /**
     * The result of the hash's last final block.
     */
    public static byte[] getHash(Hmac hash) {
        // The Hmac's own hash field is returned.
        return hash.hash;
    }

    /**
     * The hash's output size in bits.
     */
    public static int getHashSize(Hmac hash) {
        return hash.getHashSize();
    }
}
