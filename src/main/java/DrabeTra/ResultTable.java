package DrabeTra;

import java.util.ArrayList;

/**
 * The result rows of a statement's writes: each row's Id (or error) and Success.
 */
public class ResultTable extends ArrayList<JsonObject> {
}
