package DrabeTra;

import java.util.List;

/**
 * The visitor at the root of a chain: the command being normalized.
 */
public class SqlCommand extends QueryVisitor {
    /**
     * Passes the parent and the shared error list to QueryVisitor and adds nothing of its own.
     */
    public SqlCommand(QueryVisitor parent, List<Exception> errors) {
        super(parent, errors);
    }
}
