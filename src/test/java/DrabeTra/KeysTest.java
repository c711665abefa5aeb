/*
 * Rebuilds keys from parts that the JDK decodes or that are cut from sample bytes supplied by
 * Asn1CodecTest. Each rebuilt key's getEncoded result must equal its sample byte for byte.
 */
package DrabeTra;

import static org.junit.jupiter.api.Assertions.*;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

/** EC and Ed25519 private keys encode as openssl wrote them; the random stream gives fresh bytes. */
class KeysTest {
    @Test
    void ecPrivateKeyEncodesAsOpensslPkcs8WithThePublicPoint() throws Exception {
        byte[] openssl = Asn1CodecTest.sample("ec");
        KeyFactory ec = KeyFactory.getInstance("EC");
        ECPrivateKey jdk = (ECPrivateKey) ec.generatePrivate(new PKCS8EncodedKeySpec(openssl));
        ECPublicKey pub = (ECPublicKey) ec.generatePublic(new X509EncodedKeySpec(Asn1CodecTest.sample("ecpub")));
        // The private value comes from the JDK's PKCS#8 decoding and the public point from the
        // separate public-key sample, since the encoding must carry that point as well.
        EcPrivateKeyImpl key = new EcPrivateKeyImpl(jdk.getS(), pub.getW().getAffineX(), pub.getW().getAffineY(), jdk.getParams(), "secp256r1");
        assertArrayEquals(openssl, key.getEncoded());
    }

    @Test
    void ed25519KeyEncodesAsOpensslPkcs8() throws Exception {
        byte[] openssl = Asn1CodecTest.sample("ed25519");
        // The seed is the last 32 bytes of the encoding, and the key also takes the seed's 64-byte
        // SHA-512 digest.
        byte[] seed = Arrays.copyOfRange(openssl, openssl.length - 32, openssl.length);
        byte[] hashed = MessageDigest.getInstance("SHA-512").digest(seed);
        EdDsaSigningKey key = new EdDsaSigningKey(seed, hashed, "Ed25519", new KeyProvider("Ed25519"));
        assertArrayEquals(openssl, key.getEncoded());
        // 256 bits is the 32-byte seed times 8.
        assertEquals(256, key.bitLength());
    }

    @Test
    void randomKeyStreamGivesFreshBytesAndRefusesOverLongRequests() throws Exception {
        RandomKeyStream stream = new RandomKeyStream();
        byte[] first = new byte[100];
        byte[] second = new byte[100];
        stream.fill(first);
        stream.fill(second);
        assertFalse(Arrays.equals(first, second));
        assertFalse(Arrays.equals(first, new byte[100]));
        // A 65537-byte request fails with a bare ConfigException, not one wrapped in
        // RuntimeWrapper.
        assertThrows(ConfigException.class, () -> stream.fill(new byte[65537]));
    }
}
