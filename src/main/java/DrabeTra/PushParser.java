package DrabeTra;

/**
 * Parses bytes pushed to it in pieces of any size: the subclass asks with expect(n) for its next
 * n bytes and gets them in one onBytes call; expect(0) ends the parse.
 */
public abstract class PushParser {
    /**
     * Starts at 0, so the first push calls onBytes with no bytes; that is where the subclass makes
     * its first expect.
     */
    private int expected = 0;
    private byte[] pending = EmptyBytes.EMPTY;
    private int filled = 0;
    private boolean done = false;

    /**
     * Asks for the next count bytes; 0 means nothing more is wanted, unless another expect call
     * follows in the same onBytes.
     */
    protected void expect(int count) {
        expected = count;
    }

    public abstract void onBytes(byte[] data, int offset, int length);

    /**
     * Feeds bytes to the parser; gives how many of them it took. It takes none once it is done.
     */
    public int push(byte[] data, int offset, int length) {
        int taken = 0;
        while (!done && taken < length) {
            // The buffer only grows and is reused, so onBytes must take what it needs before it
            // returns.
            if (pending.length < expected)
                pending = new byte[expected];
            // Copies only what the request still lacks, so one push can satisfy several requests
            // in turn.
            int count = Math.min(expected - filled, length - taken);
            System.arraycopy(data, offset + taken, pending, filled, count);
            filled += count;
            taken += count;
            if (filled == expected) {
                // Reset before the callback, because onBytes may call expect for the next request.
                filled = 0;
                onBytes(pending, 0, expected);
                // Read after onBytes, so it is the request made inside it; 0 there ends the parse.
                done = expected == 0;
            }
        }
        return taken;
    }

    public boolean isDone() {
        return done;
    }
}
