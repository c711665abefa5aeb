package DrabeTra;

/**
 * The work of the current thread: it is cancelled when the thread is interrupted.
 */
public class ThreadScope implements AutoCloseable {
    private final Thread thread;

    private ThreadScope(Thread thread) {
        this.thread = thread;
    }

    public static ThreadScope current() {
        return new ThreadScope(Thread.currentThread());
    }

    public boolean isCancelled() {
        // isInterrupted does not clear the flag, so repeated checks keep seeing the cancellation.
        return thread.isInterrupted();
    }

    @Override
    public void close() {
    }

    /**
     * Keeps an interruption known to the thread.
     */
    public static void handleInterrupt(InterruptedException e) {
        // Sets the flag again, because catching InterruptedException cleared it; isCancelled and
        // later blocking calls then still see it.
        Thread.currentThread().interrupt();
    }
}
