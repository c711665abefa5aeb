package DrabeTra;

/**
 * A DataBuffer that a transfer keeps for its owner.
 */
public class TransferBuffer extends DataBuffer {
    public TransferBuffer(Object parent, Object context) {
    }
}
