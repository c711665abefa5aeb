package DrabeTra;

/**
 * Marks a loader whose rows are one page of several.
 */
public interface PagedResult {
}
