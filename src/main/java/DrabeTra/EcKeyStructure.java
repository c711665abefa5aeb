package DrabeTra;

/**
 * Encodes an EC private key as PKCS#8 PrivateKeyInfo around an RFC 5915 ECPrivateKey that carries
 * the public point too, as openssl writes it.
 */
public class EcKeyStructure {
    public EcKeyData data;

    public byte[] encode() {
        ProtoWriter key = new ProtoWriter();
        key.begin();
        // This is ECPrivateKey version 1, followed by the private value.
        key.writeInteger(1);
        key.writeBytes(data.privateValue);
        // [1] publicKey is a BIT STRING with 0 unused bits, then 0x04 and X and Y as an
        // uncompressed point. X and Y each need the field size for the point to split back
        // correctly.
        key.writeTagStart(161);
        key.writePrimitive(3, ArrayUtils.concat(new byte[] {0, 4}, ArrayUtils.concat(data.publicX, data.publicY)));
        key.writeTagEnd();
        key.end();

        ProtoMessage algorithm = new ProtoMessage();
        algorithm.algorithm = "1.2.840.10045.2.1";
        algorithm.parameters = data.curve;
        ProtoWriter info = new ProtoWriter();
        info.begin();
        // This is PrivateKeyInfo version 0. 1.2.840.10045.2.1 is id-ecPublicKey, and its
        // parameters are the curve's encoded OID.
        info.writeInteger(0);
        algorithm.writeTo(info);
        info.writeBytes(key.toByteArray());
        info.end();
        return info.toByteArray();
    }
}
