/*
 * Push parser that walks a fixed header and then the optional fields chosen by a flags byte.
 * Before each field arrives, it states that field's byte count with expect.
 */
package DrabeTra;

class TokenStateParser extends PushParser {
    int flags = 0;
    int state = 100;
    ByteArray pendingBuffer = new ByteArray();

    public TokenStateParser() {
        // The first 3 bytes are requested here and skipped by state 100.
        expect(3);
        state = 100;
    }

    // Each state consumes its field and requests the byte count of the next optional field named by the flags.
    @Override
    public void onBytes(byte[] data, int offset, int length) {
        switch (state) {
            case 100:
                state = 110;
                expect(1);
                break;
            case 110:
                // The byte is sign-extended into the int, but only bits 0x2 to 0x10 are tested,
                // and the extension never changes them.
                flags = data[offset];

                state = 120;
                expect(6);
                break;

            case 120:
                // Optional fields follow in a fixed priority: 0x4 (length-prefixed), then 0x8,
                // then 0x10, then 0x2; expect(0) is used when no flagged field remains.
                if ((flags & 0x4) != 0) {
                    state = 130;
                    expect(2);
                } else if ((flags & 0x8) != 0) {
                    state = 140;
                    expect(1);
                } else if ((flags & 0x10) != 0) {
                    state = 150;
                    expect(1);
                } else if ((flags & 0x2) != 0) {
                    state = 160;
                    expect(2);
                } else {
                    expect(0);
                }
                break;
            case 130:
                // The length is little-endian 16-bit: bytes 0x05 0x01 give 5 + (1 << 8) = 261. A
                // zero length skips straight to the next flagged field.
                int fieldLength = (data[offset] & 0xFF) + ((data[offset + 1] & 0xFF) << 8);
                if (fieldLength > 0) {
                    state = 131;
                    expect(fieldLength);
                } else if ((flags & 0x8) != 0) {
                    state = 140;
                    expect(1);
                } else if ((flags & 0x10) != 0) {
                    state = 150;
                    expect(1);
                } else if ((flags & 0x2) != 0) {
                    state = 160;
                    expect(2);
                } else {
                    expect(0);
                }
                break;
            case 131:
                expect(0);
                if ((flags & 0x8) != 0) {
                    state = 140;
                    expect(1);
                } else if ((flags & 0x10) != 0) {
                    state = 150;
                    expect(1);
                } else if ((flags & 0x2) != 0) {
                    state = 160;
                    expect(2);
                } else {
                    expect(0);
                }
                break;
            case 140:
                // Moves on to the next flagged field when this byte is 0.
                if (data[offset] == 0) {
                    if ((flags & 0x10) != 0) {
                        state = 150;
                        expect(1);
                    } else if ((flags & 0x2) != 0) {
                        state = 160;
                        expect(2);
                    } else {
                        expect(0);
                    }
                }
                break;
            case 150:

                if (data[offset] == 0) {
                    if ((flags & 0x2) != 0) {
                        state = 160;
                        expect(2);
                    } else {
                        expect(0);
                    }
                }
                break;
            case 160:
                // The two-byte field is the last one, so nothing more is requested.
                expect(0);
                break;
        }
    }
}
