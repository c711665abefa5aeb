/*
 * Encodes and decodes a DER SEQUENCE (tag 48) of three parts in fixed order: version, serial, then
 * algorithm. Encoding writes the three parts into a scratch writer, wraps them in the tag and
 * appends the result. Decoding reads the parts in the same order and stops at the first invalid
 * one. After all three, the rest goes to decodeRemainder.
 */
package DrabeTra;

class OrderedSequence extends DerElement {
	VersionField versionPart;
	SerialField serialPart;
	AlgorithmField algorithmPart;

	public OrderedSequence() {
		this.versionPart = new VersionField();
		this.serialPart = new SerialField();
		this.algorithmPart = new AlgorithmField();
		this.tag = 48;
	}

	@Override
	public void encodeTo(final DerWriter output) throws ConfigException {
		final DerWriter content = new DerWriter();
		this.versionPart.encodeTo(content);
		this.serialPart.encodeTo(content);
		this.algorithmPart.encodeTo(content);
		// Wrapping follows the three writes, so the length covers all three parts.
		content.wrapWithTag(this.tag);
		output.write(content.toByteArray());
	}

	@Override
	protected int decodeFrom(final byte[] der, final int scanIndex) {
		// Each part starts at the index the previous one returned. On failure the index reached so
		// far is returned and later parts are left undecoded.
		int index = this.versionPart.decode(der, scanIndex);
		if (!this.versionPart.valid) {
			return index;
		}
		index = this.serialPart.decode(der, index);
		if (!this.serialPart.valid) {
			return index;
		}
		index = this.algorithmPart.decode(der, index);
		if (!this.algorithmPart.valid) {
			return index;
		}
		return this.decodeRemainder(der, index);
	}
}
