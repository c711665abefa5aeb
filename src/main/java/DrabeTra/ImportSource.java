package DrabeTra;

import java.util.List;

/**
 * A loader of one table's columns: load(context) runs it through a FieldRetriever, which fetches
 * the fields; it gives no rows.
 */
public interface ImportSource extends FieldLoader {
    String getName();

    void load(ExecutionContext context) throws Exception;

    void fetchFields() throws Exception;

    List<JsonObject> fetchRows() throws Exception;

    @Override
    default void load() throws Exception {
        fetchFields();
    }

    @Override
    default List<JsonObject> getRows() throws Exception {
        return fetchRows();
    }
}
