/*
 * Checks DigestWrapper and KeyStoreWrapper through their listeners. Digests by name are compared
 * with expected values, and every success or failure must reach the listener as an event. The key
 * store tests load a PKCS#12 file and a JKS file built from it. They prove the loaded private key
 * by signing with it or comparing its encoding, and check that a wrong store password is reported.
 */
package DrabeTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** DigestWrapper and KeyStoreWrapper over the JDK and BouncyCastle, with their listeners' events. */
class CryptoEngineTest {
    /**
     * Turns every listener call into a string, so a test can compare the whole ordered list of
     * events.
     */
    static DigestListener recordTo(List<String> events) {
        return new DigestListener() {
            public void error(int code, String message) {
                events.add("error " + code);
            }

            public void progress(long progress, int status) {
                events.add("progress " + progress + " " + status);
            }
        };
    }

    @Test
    void digestWrapperHashesAndReportsToItsListener() throws Exception {
        List<String> events = new ArrayList<String>();
        DigestWrapper digest = new DigestWrapper(recordTo(events));
        // Algorithm names are given without hyphens; the SHA256 case is compared against the JDK's
        // SHA-256 of the same UTF-8 bytes.
        digest.setAlgorithmName("RIPEMD160");
        assertEquals("8eb208f7e05d987a9b044a8e98c6b087f15a0bfc", digest.digestText("abc"));
        digest.setAlgorithmName("MD4");
        assertEquals("a448017aaf21d8525fc10ae87aa6729d", digest.digestText("abc"));
        digest.setAlgorithmName("SHA256");
        // Calling setText and then getDigest is the two-step form of digestText, and it reports
        // progress the same way.
        digest.setText("abc");
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest("abc".getBytes("UTF-8")), digest.getDigest());
        digest.setAlgorithmName("HMACSHA256");
        assertThrows(RuntimeWrapper.class, () -> digest.digestText("abc"), "an HMAC needs a key");
        // Each of the three digests of the 3-byte text reports progress 3 with status 100, and the
        // failed HMAC adds a single error 101.
        assertEquals(List.of("progress 3 100", "progress 3 100", "progress 3 100", "error 101"), events);
    }

    @Test
    void keyStoreWrapperLoadsAPkcs12StoreAndReportsAWrongPassword(@TempDir Path dir) throws Exception {
        Path store = dir.resolve("store.p12");
        Files.write(store, Asn1CodecTest.sample("pkcs12"));
        KeyStoreWrapper wrapper = new KeyStoreWrapper();
        // The private key is read from the sample PKCS#12 store under the alias mykey.
        wrapper.loadWithAlias(2, store.toString(), "storepass", "mykey", null);
        Signature sign = Signature.getInstance("SHA256withECDSA");
        // getKeyBytes must return a PKCS#8 encoding, because that is what the EC key factory is
        // given here.
        sign.initSign(KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(wrapper.getKeyBytes())));
        sign.update("data".getBytes("UTF-8"));
        byte[] signature = sign.sign();
        Signature verify = Signature.getInstance("SHA256withECDSA");
        verify.initVerify(Asn1CodecTest.opensslCertificate());
        verify.update("data".getBytes("UTF-8"));
        // Signing with the loaded key and verifying with the certificate proves the key pair
        // matches without comparing any bytes.
        assertTrue(verify.verify(signature), "the store's key belongs to the openssl certificate");

        List<String> events = new ArrayList<String>();
        KeyStoreWrapper wrong = new KeyStoreWrapper(recordTo(events));
        // A wrong store password throws, and the listener receives exactly one event, error 122.
        assertThrows(RuntimeWrapper.class, () -> wrong.loadWithPassword(2, store.toString(), "nope", "CN=Test"));
        assertEquals(List.of("error 122"), events);
    }

    @Test
    void keyStoreWrapperLoadsAKeyWhosePasswordIsNotTheStores(@TempDir Path dir) throws Exception {
        // Copies the sample key into a JKS store whose entry is protected by keypass while the
        // store itself uses storepass.
        KeyStore pkcs12 = KeyStore.getInstance("PKCS12"), jks = KeyStore.getInstance("JKS");
        pkcs12.load(new java.io.ByteArrayInputStream(Asn1CodecTest.sample("pkcs12")), "storepass".toCharArray());
        // Loading from null creates an empty store that entries can be added to.
        jks.load(null, null);
        jks.setKeyEntry("mykey", pkcs12.getKey("mykey", "storepass".toCharArray()), "keypass".toCharArray(), pkcs12.getCertificateChain("mykey"));
        Path store = dir.resolve("store.jks");
        try (java.io.OutputStream out = Files.newOutputStream(store)) {
            jks.store(out, "storepass".toCharArray());
        }
        KeyStoreWrapper wrapper = new KeyStoreWrapper();
        // The key password is set before loading, because the store password cannot recover this
        // entry.
        wrapper.setKeyPassword("keypass");
        wrapper.loadWithPassword(4, store.toString(), "storepass", "*");
        assertArrayEquals(pkcs12.getKey("mykey", "storepass".toCharArray()).getEncoded(), wrapper.getKeyBytes());
    }
}
