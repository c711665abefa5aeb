package DrabeTra;

import java.util.List;

/**
 * Loads rows (one page, or a listing) and gives them.
 */
public interface FieldLoader {
    /**
     * FieldCollector.collect calls only load.
     */
    void load() throws Exception;

    List<JsonObject> getRows() throws Exception;
}
