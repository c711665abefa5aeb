/*
 * Keeps seven byte buffers and an integer state for parsing; construction clears every buffer and
 * then sets the state to 2.
 */
package DrabeTra;

public class ParseStateHolder extends ProtocolObject {
    private ByteArray slotA = new ByteArray();
    private ByteArray slotB = new ByteArray();
    private ByteArray slotC = new ByteArray();
    private ByteArray slotD = new ByteArray();
    private ByteArray slotE = new ByteArray();
    private ByteArray slotF = new ByteArray();
    private ByteArray slotG = new ByteArray();

    private int state;

    public ParseStateHolder() {
        resetAll();

        state = 2;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Clears all seven buffers but leaves state unchanged, so resetting a parse also needs
     * setState.
     */
    public void resetAll() {
        slotA.clear();
        slotB.clear();
        slotC.clear();
        slotD.clear();
        slotE.clear();
        slotF.clear();
        slotG.clear();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
