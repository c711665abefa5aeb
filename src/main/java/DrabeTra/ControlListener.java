package DrabeTra;

/**
 * Receives a ChunkedControl's errors, texts and payloads.
 */
public interface ControlListener {
    void onError(int errorCode, String message);

    void onString(String id, int index, String message);

    void onPayload(String key, int index, byte[] data, String encoding, String mimeType, String filename, boolean[] success);
}
