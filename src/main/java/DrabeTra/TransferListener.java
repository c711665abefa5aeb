package DrabeTra;

/**
 * Told of an upload's progress: bytes written, bytes in all; cancel[0] stops the upload.
 */
public interface TransferListener {
    /**
     * Setting cancel[0] to true in the callback stops the upload; the array carries the answer
     * back.
     */
    void onTransferProgress(int written, int total, boolean[] cancel);
}
