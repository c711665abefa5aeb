package DrabeTra;

/**
 * What the requests of one statement add up to: the rows they changed.
 */
public class RequestContext {
    private int affectedRows;

    void addAffectedRows(int rows) {
        // Starts at zero and adds up over requests. It is an int, so a total past
        // Integer.MAX_VALUE wraps.
        affectedRows += rows;
    }

    public int getAffectedRows() {
        return affectedRows;
    }
}
