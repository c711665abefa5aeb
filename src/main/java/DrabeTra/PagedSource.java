package DrabeTra;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * A read of rows in pages: each page is loaded by a loader the factory makes for the read's
 * parameters, and the tokens of the pages still to read are queued. The settings, filter, columns
 * and page size are those of the read, which its loaders apply.
 */
public abstract class PagedSource {
    /**
     * Tokens of the pages still to read, in order. close empties it.
     */
    protected final LinkedList<String> pendingTokens = new LinkedList<String>();
    protected final RestContext context;
    protected final Hashtable baseParams;
    protected final Object listener;
    protected final LoaderFactory loaderFactory;
    protected final Object queryInfo;
    protected final boolean continueOnError;
    protected Object stopToken;
    protected Object currentResult;
    protected Exception lastError;
    protected long startMillis;
    protected int rowCount;

    /**
     * settings, filter, columns and pageSize are not kept by this class.
     */
    protected PagedSource(SourceConfig config, ConnectionSettings settings, RestContext context, Hashtable baseParams, RowFilter filter,
        ColumnSet columns, Object listener, int pageSize) throws BaseRestException {
        this.context = context;
        this.baseParams = baseParams;
        this.listener = listener;
        this.loaderFactory = config.loaderFactory;
        this.queryInfo = config.queryInfo;
        this.continueOnError = config.continueOnError;
        // Read from the context's command attribute once, at construction.
        this.stopToken = context.getAttribute("command");
    }

    protected abstract List<JsonObject> fetchRows() throws Exception;

    /**
     * Whether another page of rows is ready.
     */
    public abstract boolean isDone() throws Exception;

    public abstract String getCursor() throws Exception;

    public abstract void setPageToken(String pageToken);

    @SuppressWarnings("unchecked")
    protected Hashtable copyParams(Hashtable params) {
        // A shallow copy: the table is new but its keys and values are shared, so adding or
        // removing entries leaves baseParams as it was.
        return new Hashtable(params);
    }

    /**
     * Makes the loader the page being read, for the listener.
     */
    protected void bindLoader(Object listener, FieldLoader loader) {
        // The listener argument is not used. Only currentResult changes.
        currentResult = loader;
    }

    public void close() throws Exception {
        // Drops the queued tokens and the current page. The loader itself is not closed here.
        pendingTokens.clear();
        currentResult = null;
    }

    /**
     * The error that ended the data of a read that continues on errors, if any.
     */
    public Exception getLastError() {
        return lastError;
    }
}
