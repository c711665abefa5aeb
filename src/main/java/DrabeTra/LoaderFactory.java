package DrabeTra;

import java.util.Hashtable;

/**
 * Makes the loader of one page of a read, given the read's parameters (rows@next for the page).
 */
public interface LoaderFactory {
    /**
     * May throw any Exception, which callers must handle.
     */
    FieldLoader create(RestContext context, Object queryInfo, Hashtable params) throws Exception;
}
