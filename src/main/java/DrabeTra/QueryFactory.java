package DrabeTra;

/**
 * Makes the request builder of a table.
 */
public final class QueryFactory {
    public static BaseFilter create(Object context, String table, boolean isSelect) throws BaseRestException {
        return new RestQueryBuilder(table);
    }
}
