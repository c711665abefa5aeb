package DrabeTra;

import java.security.KeyFactory;
import java.security.spec.EdECPrivateKeySpec;
import java.security.spec.NamedParameterSpec;

/**
 * Encodes an EdDSA private key as PKCS#8 (RFC 8410) from its seed, handing on to the JDK. The
 * hashed seed is not part of that encoding.
 */
public class EdDsaKeyEncoder {
    public NamedParameterSpec curveId;
    public byte[] seed;
    public byte[] hash;

    /**
     * Only curveId and seed are used. Any exception from the JDK, whether a missing algorithm or a
     * rejected seed, becomes a ConfigException carrying its message.
     */
    public byte[] encode() {
        try {
            return KeyFactory.getInstance("EdDSA").generatePrivate(new EdECPrivateKeySpec(curveId, seed)).getEncoded();
        } catch (Exception e) {
            throw new ConfigException("The EdDSA key cannot be encoded: " + e.getMessage());
        }
    }
}
