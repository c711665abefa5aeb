/*
 * Holds a named byte payload with a compression flag; it starts with an empty name, an empty array
 * and false.
 */
package DrabeTra;

public class BinaryPayload extends ProtocolObject {
    private String name = "";
    private byte[] data = new byte[0];
    private boolean compressed = false;

    public BinaryPayload() {
    }

    public BinaryPayload(String name, byte[] data, boolean compressed) {
        this.name = name;
        // The array reference is stored as given here, while setData stores the result of
        // ArrayUtils.copy.
        this.data = data;
        this.compressed = compressed;
    }

    public String getName() {
        return this.name;
    }

    public byte[] getData() {
        return this.data;
    }

    public boolean isCompressed() {
        return this.compressed;
    }

    public void setData(byte[] data) {
        this.data = ArrayUtils.copy(data);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
