package DrabeTra;

import java.util.ArrayList;

/**
 * A RowListener under its other names: postProcess is onRow, processBatch onRows.
 */
public interface PostProcessor extends RowListener {
    void postProcess(RestContext context) throws BaseRestException;

    void processBatch(ArrayList<JsonObject> batch) throws BaseRestException;

    /**
     * Both defaults forward, so implementing postProcess and processBatch is enough to act as a
     * RowListener.
     */
    @Override
    default void onRow(RestContext context) throws BaseRestException {
        postProcess(context);
    }

    @Override
    default void onRows(ArrayList<JsonObject> rows) throws BaseRestException {
        processBatch(rows);
    }
}
