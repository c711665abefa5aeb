/*
 * Decodes a PKCS#7 ContentInfo: a sequence holding a content-type OID and an explicit [0] wrapper
 * (tag 160) around the content. Depending on the OID, exactly one of content, signedData,
 * envelopedData or encryptedData is filled and the others stay null. Any other OID raises a
 * ConfigException. When the exception is raised, the reader is still inside the [0] tag and the
 * sequence.
 */
package DrabeTra;

class ContentInfo {
	public byte[] content;
	public String contentType;
	public SignedData signedData;
	public EnvelopedData envelopedData;
	public EncryptedData encryptedData;

	public ContentInfo() {
		this.contentType = "";
		this.content = null;
		this.signedData = null;
		this.envelopedData = null;
		this.encryptedData = null;
	}

	public void decode(final ProtoReader reader) {
		reader.beginSequence();
		this.contentType = reader.readOid();
		reader.beginTag(160);
		if (this.contentType.equals("1.2.840.113549.1.7.1")) {
			// Tag 36 is a constructed octet string: its chunks are read in order and joined into
			// one array. A plain primitive octet string is read directly.
			if (reader.peekTag() == 36) {
				final ByteBuffer joined = new ByteBuffer();
				reader.beginTag(36);
				while (reader.hasMore()) {
					joined.append(reader.readOctetString());
				}
				reader.endTag();
				this.content = joined.toByteArray();
			}
			else {
				this.content = reader.readOctetString();
			}
		}
		else if (this.contentType.equals("1.2.840.113549.1.7.2")) {
			this.signedData = new SignedData();
			this.signedData.decode(reader);
		}
		else if (this.contentType.equals("1.2.840.113549.1.7.3")) {
			this.envelopedData = new EnvelopedData();
			this.envelopedData.decode(reader);
		}
		else {
			if (!this.contentType.equals("1.2.840.113549.1.7.6")) {
				throw new ConfigException(446, "Unsupported ContentInfo.contentType " + this.contentType);
			}
			this.encryptedData = new EncryptedData();
			this.encryptedData.decode(reader);
		}
		reader.endTag();
		reader.endSequence();
	}
}
