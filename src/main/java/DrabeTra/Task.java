package DrabeTra;

/**
 * A unit of work that runs, and repeats after getInterval() milliseconds, or not when that is
 * negative; it may belong to a parent task.
 */
public abstract class Task {
    protected final Task parent;

    protected Task(Task parent) {
        this.parent = parent;
    }

    public abstract void execute() throws RuntimeException;

    /**
     * Milliseconds until the next run; a negative value means the task runs once.
     */
    public abstract long getInterval();
}
