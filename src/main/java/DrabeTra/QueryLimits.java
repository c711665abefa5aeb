package DrabeTra;

/**
 * The rows a source may limit a read to: a page size (-1 for none) and an offset.
 */
public class QueryLimits {
    /**
     * -1 means no page size, so check for it before using the value as a row count.
     */
    private final int pageSize;
    private final int offset;

    public QueryLimits(int pageSize, int offset) {
        this.pageSize = pageSize;
        this.offset = offset;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getOffset() {
        return offset;
    }
}
