package DrabeTra;

/**
 * The calls a control stream's owner makes on it: activating it, sending and receiving bytes, and
 * the events of the connection under it.
 */
public interface ControlHandler {
    boolean isActive();

    void setActive(boolean active);

    /**
     * ControlException is unchecked, so callers are not made to catch it despite this declaration.
     */
    void sendBytes(byte[] buffer) throws ControlException;

    void receive(byte[] data, boolean flag);

    /**
     * The error's code and text, as ControlException carries them.
     */
    void onError(int errorCode, String message);

    void sendString(String message);

    void onPayload(byte[] data, String encoding, String mimeType, String filename, boolean[] success);

    void onReady();

    void onClose();

    void onReset();
}
