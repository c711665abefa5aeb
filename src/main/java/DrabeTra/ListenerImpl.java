package DrabeTra;

/**
 * The events of a SoapEngine, which SoapClient passes on.
 */
public interface ListenerImpl {
    /**
     * Java arrays are passed by reference, so values a listener writes into these arrays are seen
     * by the caller.
     */
    void onRequest(String name, String value, String path, String description, boolean[] accept, String[] keys,
            boolean[] flags, int[] codes, String[] values);

    /** The response's status line and code. */
    void onStatus(String message, int code);

    void onResponse(String name, String value, String path, String description, String detail, int code,
            String type, String[] values, String text, int count);

    void onTransfer(int code, String name, String value, String path, String description, String detail,
            int count, String type, long size, String text, boolean[] accept);

    void onError(int code, String description);

    void onLog(int level, String message, String type);

    /** Bytes sent (direction 0) or received (direction 1), with their text. */
    void onData(int direction, byte[] data, int length, String text);

    /**
     * accept is an array so the caller can read back what the listener stored in it.
     */
    void onCertificate(byte[] encoded, String subject, String issuer, String status, boolean[] accept);

    void onSecureStatus(String message);

    /** One response header: the status code, its values, its name, its first value, and the URL. */
    void onHeaders(int code, String[] values, String name, String value, String path, String description);

    void onAttachment(int code, String name, String value, String path, String description, String detail,
            long size, byte[] data);
}
