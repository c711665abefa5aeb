/*
 * Holds an active flag, elapsed and peak counters; construction and reset set them to false, 0, 0,
 * and clone copies fields via Object.clone.
 */
package DrabeTra;

public class ResettableState implements Cloneable {
    private boolean active;

    private long elapsed;

    private long peak;

    public ResettableState() {
        reset();
    }

    public void reset() {
        this.active = false;
        this.elapsed = 0;
        this.peak = 0;
    }

    public boolean isActive() {
        return this.active;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
