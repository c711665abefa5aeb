/*
 * Declares the callbacks a mail ClientCore fires for connection status, transfers, headers,
 * folders, messages and their parts, access rights, errors and certificate checks.
 */
package DrabeTra;

/**
 * The events a mail ClientCore fires.
 */
public interface EventSink {
    void onConnectionStatus(String event, int code, String description);

    void onEndTransfer(int direction);

    void onHeader(String field, String value);

    /**
     * The boolean array lets this void callback hand a cancel decision back to the caller.
     */
    void onIdle(String message, boolean[] cancel);

    void onAccessList(String mailbox, String user, String rights);

    /** One mailbox: its name, flags and hierarchy separator. */
    void onFolderList(String mailbox, String flags, String separator);

    void onMessageInfo(String messageId, String subject, String date, String from, String flags, long size);

    void onMessagePart(String partId, long size, String contentType, String fileName, String encoding,
            String parameters, String multipartMode, String contentId, String disposition);

    void onError(int code, String description);

    /**
     * The accept array likewise carries the listener's verdict on the server's certificate back to
     * the caller.
     */
    void onServerAuthentication(byte[] certificate, String fingerprint, String issuer, String status,
            boolean[] accept);

    void onSslStatus(String message);

    void onStartTransfer(int direction);

    /**
     * Reports a transfer's progress in the given direction as a byte count, a percentage and text.
     */
    void onTransfer(int direction, long bytes, int percent, String text);
}
