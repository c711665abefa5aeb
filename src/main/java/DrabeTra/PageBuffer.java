package DrabeTra;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The pages a reader thread has fetched and the consumer has not taken yet, at most maxPages of
 * them: offer waits while it is full. finish marks the end, cancel drops the pages.
 */
public class PageBuffer {
    /**
     * A sentinel compared by reference with ==.
     */
    private static final List<JsonObject> END = List.of();
    private final BlockingQueue<List<JsonObject>> pages;
    private volatile boolean cancelled;
    private List<JsonObject> ready;

    public PageBuffer(int maxPages, ConnectionSettings settings) {
        // Capacity is maxPages + 1 and at least 2. Example: 4 pages give 5 slots.
        this.pages = new ArrayBlockingQueue<List<JsonObject>>(Math.max(1, maxPages) + 1);
    }

    /**
     * Adds a page, waiting for room; false when the buffer was cancelled or the thread interrupted.
     */
    @SuppressWarnings("unchecked")
    public boolean offer(List rows) {
        try {
            // Retries every 100 ms so a cancel is noticed while waiting for room.
            while (!cancelled)
                if (pages.offer(rows, 100, TimeUnit.MILLISECONDS))
                    return true;
        } catch (InterruptedException e) {
            ThreadScope.handleInterrupt(e);
        }
        return false;
    }

    /**
     * The next page, or null at the end or after the milliseconds given.
     */
    public List<JsonObject> poll(int millis) {
        if (!awaitPage(millis))
            return null;
        List<JsonObject> page = ready;
        ready = null;
        return page;
    }

    /**
     * Whether a page is ready within the milliseconds given (false at the end).
     */
    public boolean awaitPage(int millis) {
        try {
            // A page already dequeued but not yet returned stays in ready, so awaitPage followed
            // by poll takes only one page.
            if (ready == null && !cancelled)
                ready = pages.poll(millis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            ThreadScope.handleInterrupt(e);
        }
        if (ready == END) {
            // END goes back into the queue so every later call also sees the end.
            pages.offer(END);
            ready = null;
        }
        return ready != null;
    }

    public void cancel() {
        cancelled = true;
        // The flag ends the offer and finish loops, and clearing frees the queued pages.
        pages.clear();
    }

    public void finish() {
        // Spins until END fits, giving up once cancelled.
        while (!cancelled && !pages.offer(END))
            Thread.onSpinWait();
    }
}
