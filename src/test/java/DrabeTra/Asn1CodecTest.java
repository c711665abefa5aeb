/*
 * Checks the ASN.1 decoders against fixed Base64 samples loaded from a classpath properties file:
 * CMS content of several kinds, an OCSP response, the head of an X.509 certificate and RSASSA-PSS
 * parameters. Where it can, each test cross-checks the results against the JDK's own
 * CertificateFactory, Signature or AlgorithmParameters. Two tests encode the decoded value again,
 * then decode it again or compare the bytes.
 */
package DrabeTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.Base64;
import java.util.Properties;
import org.junit.jupiter.api.Test;

/** CMS, OCSP and X.509 parts read from encodings that openssl made (crypto-samples.properties). */
class Asn1CodecTest {
    static byte[] sample(String name) throws Exception {
        // Reloads the file on every call. A name that is not in the file gives null, which the
        // Base64 decoder cannot take.
        Properties samples = new Properties();
        samples.load(Asn1CodecTest.class.getResourceAsStream("/crypto-samples.properties"));
        return Base64.getDecoder().decode(samples.getProperty(name));
    }

    static X509Certificate certificate(byte[] encoded) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded));
    }

    /** The certificate that signed the CMS and OCSP samples, and is in the PKCS12 sample. */
    static X509Certificate opensslCertificate() throws Exception {
        ContentInfo signed = new ContentInfo();
        signed.decode(new ProtoReader(sample("signed")));
        // The first embedded certificate of the signed sample serves as a real certificate for the
        // head test.
        return certificate(signed.signedData.certificates.get(0));
    }

    @Test
    void contentInfoReadsDataSignedAndEnvelopedContent() throws Exception {
        // BER with indefinite lengths and a constructed octet string
        ContentInfo data = new ContentInfo();
        data.decode(new ProtoReader(sample("data")));
        assertEquals("hello cms", new String(data.content, "UTF-8"));

        ContentInfo signed = new ContentInfo();
        signed.decode(new ProtoReader(sample("signed")));
        assertEquals("1.2.840.113549.1.7.2", signed.contentType);
        assertEquals("hello cms", new String(signed.signedData.content, "UTF-8"));
        assertEquals("2.16.840.1.101.3.4.2.1", signed.signedData.digestAlgorithms.get(0).algorithm);
        assertEquals("CN=Test", certificate(signed.signedData.certificates.get(0)).getSubjectX500Principal().getName());
        assertEquals(1, signed.signedData.signerInfos.size());

        ContentInfo enveloped = new ContentInfo();
        enveloped.decode(new ProtoReader(sample("pwri")));
        // The first recipient is read through its context3 field as password recipient info.
        PasswordRecipientInfo password = enveloped.envelopedData.recipients.get(0).context3;
        assertEquals("1.2.840.113549.1.5.12", password.keyDerivationAlgorithm.algorithm);
        assertEquals("1.2.840.113549.1.9.16.3.9", password.keyEncryptionAlgorithm.algorithm);
        assertEquals(32, password.encryptedKey.length);
        MessageFieldEntry content = enveloped.envelopedData.encryptedContent;
        assertEquals("1.2.840.113549.1.7.1", content.contentType);
        assertEquals("2.16.840.1.101.3.4.1.2", content.contentEncryptionAlgorithm.algorithm);
        assertEquals(16, content.encryptedContent.size());
    }

    @Test
    void unsupportedContentTypeGives446() throws Exception {
        // A content type that ContentInfo does not handle must fail with code 446 rather than
        // decode partly.
        ConfigException e = assertThrows(ConfigException.class, () -> new ContentInfo().decode(new ProtoReader(sample("digest"))));
        assertEquals(446, e.getCode());
    }

    @Test
    void ocspResponseGivesStatusesAndTheSignedBytes() throws Exception {
        byte[] encoded = sample("resp");
        OcspResponse response = new OcspResponse();
        response.decode(new ProtoReader(encoded));
        assertEquals("OK", response.getStatusMessage());
        // The response keeps the exact bytes it was decoded from.
        assertArrayEquals(encoded, response.encoded);
        BasicOcspResponse basic = response.responseBytes.responseData;
        assertEquals(new BigInteger("1234", 16), basic.responses.get(0).serialNumber);
        // The third argument is only the failure message; status 1 is what the revoked sample must
        // give.
        assertEquals(1, basic.responses.get(0).status, "revoked");
        X509Certificate signer = certificate(basic.certificates.get(0));
        Signature verify = Signature.getInstance("SHA256withECDSA");
        verify.initVerify(signer.getPublicKey());
        verify.update(basic.tbsData);
        // The signature verifies with the responder certificate's key only if tbsData are exactly
        // the bytes that were signed.
        assertTrue(verify.verify(basic.signature));
    }

    @Test
    void orderedSequenceReadsTheHeadOfACertificate() throws Exception {
        X509Certificate cert = opensslCertificate();
        OrderedSequence head = new OrderedSequence();
        byte[] tbs = cert.getTBSCertificate();
        // decode returns the index just past what it read, so equality with tbs.length means the
        // whole TBS certificate was consumed.
        assertEquals(tbs.length, head.decode(tbs, 0));
        assertEquals(2, head.versionPart.version);
        assertEquals(cert.getSerialNumber(), head.serialPart.serial);
        assertEquals(cert.getSigAlgOID(), head.algorithmPart.algorithm.algorithm);
        DerWriter out = new DerWriter();
        // Encodes the head and decodes it again to check that the serial number survives the round
        // trip.
        head.encodeTo(out);
        OrderedSequence again = new OrderedSequence();
        again.decode(out.toByteArray(), 0);
        assertEquals(cert.getSerialNumber(), again.serialPart.serial);
    }

    @Test
    void pssParametersReadAndWriteBackAsTheJdkEncodesThem() throws Exception {
        AlgorithmParameters jdk = AlgorithmParameters.getInstance("RSASSA-PSS");
        // The salt length is 32 and the trailer field is 1.
        jdk.init(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
        PageRequestMessage params = new PageRequestMessage();
        params.readFrom(new ProtoReader(jdk.getEncoded()));
        assertEquals("2.16.840.1.101.3.4.2.1", params.hashAlgorithm.algorithm);
        assertEquals("1.2.840.113549.1.1.8", params.maskGenAlgorithm.algorithm);
        assertEquals(32, params.saltLength);
        ProtoWriter writer = new ProtoWriter();
        params.writeTo(writer);
        // Byte equality shows that writeTo emits exactly what the JDK encodes for the same
        // parameters.
        assertArrayEquals(jdk.getEncoded(), writer.toByteArray());
    }
}
