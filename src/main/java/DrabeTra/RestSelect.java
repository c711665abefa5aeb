package DrabeTra;

import java.util.Hashtable;
import java.util.List;

/**
 * The select op of the REST tables' scripts: checks the statement with KeyColumnGuard, then reads
 * the table for it page by page, through a PagedFetcher that reads ahead. Each page is a PagedQueryHandler's read with the page's
 * token as rows@next; the token the handler asks for next goes to the page's last row.
 */
public class RestSelect implements RestOperation {
    @Override
    public String getName() {
        return "Select";
    }

    @Override
    public void execute(RestContext context) throws BaseRestException {
        SelectNode query = (SelectNode) context.getAttribute("query");
        if (query != null)
            try {
                KeyColumnGuard guard = new KeyColumnGuard();
                guard.setUp(context.getDataSource(), new ColumnSet(((ConnectorScript) context.getAttribute("script")).getColumns().toArray(new ColumnInfo[0])));
                guard.analyze(query);
            } catch (BaseRestException e) {
                throw e;
            } catch (Exception e) {
                throw Errors.wrap(e);
            }
        SourceConfig config = new SourceConfig((page, queryInfo, params) -> new PageLoader(page, params), null, false);
        PagedFetcher fetcher = new PagedFetcher(config, context.getDataSource().getSettings(), context, new Hashtable<String, String>(), null, null,
            context.getAttribute("listener"), 0);
        try {
            while (fetcher.isDone())
                for (JsonObject row : fetcher.fetchRows()) {
                    context.getRows().add(row);
                }
        } catch (BaseRestException e) {
            throw e;
        } catch (Exception e) {
            throw Errors.wrap(e);
        } finally {
            try {
                fetcher.close();
            } catch (Exception e) {
                // the rows are read; closing only stops the reader thread
            }
        }
    }

    /**
     * One page of the read.
     */
    private static class PageLoader implements FieldLoader, PagedResult {
        private final RestContext page;
        private List<JsonObject> rows;

        PageLoader(RestContext base, Hashtable<?, ?> params) {
            JsonObject properties = base.getProperties().copy();
            for (Object name : params.keySet())
                properties.set((String) name, (String) params.get(name));
            this.page = new RestContext(base.getInput(), properties);
            for (String name : new String[] { "datasource", "connection", "script", "query", "command", "StateStore" })
                page.setAttribute(name, base.getAttribute(name));
        }

        @Override
        public void load() throws Exception {
            PageProvider provider = new PageProvider();
            page.setObject("pageprovider", provider);
            PagedQueryHandler handler = new PagedQueryHandler();
            handler.initialize(page);
            handler.fetch();
            rows = page.getRows();
            String next = provider.takeRequested();
            if (next != null && !rows.isEmpty())
                rows.get(rows.size() - 1).set("rows@next", next);
        }

        @Override
        public List<JsonObject> getRows() throws Exception {
            if (rows == null)
                load();
            return rows;
        }
    }
}
