/*
 * A DataProvider that can also return its QueryResult, which may throw BaseRestException.
 */
package DrabeTra;

public interface ResultSource extends DataProvider {
    public QueryResult getResult() throws BaseRestException;
}
