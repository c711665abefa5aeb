package DrabeTra;

import java.math.BigInteger;
import java.util.Vector;

/**
 * An OCSP BasicOCSPResponse: the response data (responder, time and one status per certificate),
 * the signature algorithm and value, and the certificates [0] OPTIONAL kept encoded. tbsData keeps
 * the signed response data as encoded.
 */
public class BasicOcspResponse {
    /** One SingleResponse: the certificate's id and its status (0 good, 1 revoked, 2 unknown). */
    public static class CertStatus {
        public ProtoMessage hashAlgorithm = new ProtoMessage();
        public byte[] issuerNameHash = EmptyBytes.EMPTY;
        public byte[] issuerKeyHash = EmptyBytes.EMPTY;
        public BigInteger serialNumber = BigInteger.ZERO;
        public int status = -1;
        public String thisUpdate = "";
    }

    public byte[] tbsData = EmptyBytes.EMPTY;
    public byte[] responderId = EmptyBytes.EMPTY;
    public String producedAt = "";
    public Vector<CertStatus> responses = new Vector<CertStatus>();
    public ProtoMessage signatureAlgorithm = new ProtoMessage();
    public byte[] signature = EmptyBytes.EMPTY;
    public Vector<byte[]> certificates = new Vector<byte[]>();

    public void parse(ProtoReader reader) {
        reader.beginSequence();
        tbsData = reader.readRawBytes();
        ProtoReader tbs = new ProtoReader(tbsData);
        tbs.beginSequence();
        if (tbs.peekTag() == 160) {
            tbs.beginTag(160);
            tbs.endTag();
        }
        responderId = tbs.readRawBytes();
        producedAt = tbs.readString();
        tbs.beginSequence();
        while (tbs.hasMore())
            responses.add(readSingle(tbs));
        signatureAlgorithm.parse(reader);
        byte[] bits = reader.readOctetString();
        signature = bits.length > 0 ? ArrayUtils.copyRange(bits, 1, bits.length - 1) : bits;
        if (reader.peekTag() == 160) {
            reader.beginTag(160);
            reader.beginSequence();
            while (reader.hasMore())
                certificates.add(reader.readRawBytes());
            reader.endSequence();
            reader.endTag();
        }
        reader.endSequence();
    }

    private static CertStatus readSingle(ProtoReader reader) {
        CertStatus single = new CertStatus();
        reader.beginSequence();
        reader.beginSequence();
        single.hashAlgorithm.parse(reader);
        single.issuerNameHash = reader.readOctetString();
        single.issuerKeyHash = reader.readOctetString();
        single.serialNumber = new BigInteger(reader.readOctetString());
        reader.endSequence();
        // good [0] IMPLICIT NULL, revoked [1] IMPLICIT RevokedInfo, unknown [2] IMPLICIT NULL
        single.status = reader.peekTag() & 0x1F;
        reader.readRawBytes();
        single.thisUpdate = reader.readString();
        reader.endSequence();
        return single;
    }
}
