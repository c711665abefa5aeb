package DrabeTra;

import java.util.Vector;

/**
 * CMS SignedData: version, digest algorithms, the encapsulated content, certificates [0] OPTIONAL,
 * crls [1] OPTIONAL (passed over) and the signer infos. Certificates and signer infos are kept
 * encoded; content is null when the signature is detached.
 */
public class SignedData {
    public int version = 0;
    public Vector<ProtoMessage> digestAlgorithms = new Vector<ProtoMessage>();
    public String contentType = "";
    public byte[] content = null;
    public Vector<byte[]> certificates = new Vector<byte[]>();
    public Vector<byte[]> signerInfos = new Vector<byte[]>();

    /**
     * Lists are appended to and never cleared, so decoding twice into one object accumulates
     * entries.
     */
    public void decode(ProtoReader reader) {
        reader.beginSequence();
        version = reader.readInt();
        reader.beginSequence();
        while (reader.hasMore()) {
            ProtoMessage algorithm = new ProtoMessage();
            algorithm.parse(reader);
            digestAlgorithms.add(algorithm);
        }
        reader.endSequence();
        reader.beginSequence();
        contentType = reader.readOid();
        // eContent is the optional [0] EXPLICIT (160) OCTET STRING. Its absence leaves content
        // null, as for a detached signature.
        if (reader.hasMore()) {
            reader.beginTag(160);
            content = reader.readOctetString();
            reader.endTag();
        }
        reader.endSequence();
        // Each certificate in the [0] IMPLICIT set is kept as its whole encoding.
        if (reader.peekTag() == 160) {
            reader.beginTag(160);
            while (reader.hasMore())
                certificates.add(reader.readRawBytes());
            reader.endTag();
        }
        // [1] (161) holds the crls, which are not kept.
        if (reader.peekTag() == 161) {
            reader.beginTag(161);
            reader.endTag();
        }
        // SignerInfos is required, so it is read without a tag check.
        reader.beginSequence();
        while (reader.hasMore())
            signerInfos.add(reader.readRawBytes());
        reader.endSequence();
        reader.endSequence();
    }
}
