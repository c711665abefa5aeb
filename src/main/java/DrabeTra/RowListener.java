package DrabeTra;

import java.util.ArrayList;

/**
 * Takes the response of an operation's request, once its fields (and the parser's mapped nodes)
 * fill the context's output: onRow gives the row.
 */
public interface RowListener {
    void onRow(RestContext context) throws BaseRestException;

    void onRows(ArrayList<JsonObject> rows) throws BaseRestException;
}
