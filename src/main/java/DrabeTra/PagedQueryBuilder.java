package DrabeTra;

/**
 * A request builder that pages by keyset.
 */
public interface PagedQueryBuilder {
    KeysetContext getPageContext() throws BaseRestException;
}
