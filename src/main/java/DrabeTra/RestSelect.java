package DrabeTra;

import java.util.Hashtable;
import java.util.List;

/**
 * The select op of the REST tables' scripts: checks the statement with KeyColumnGuard, then reads
 * the table for it page by page, through a PagedFetcher that reads ahead. Each page is a PagedQueryHandler's read with the page's
 * token as rows@next; the token the handler asks for next goes to the page's last row. A contact
 * table's pages follow one keyset page provider. An IN list longer than one request holds (the
 * guard's RestrictedIn) is read in parts of the size the request builder counts.
 */
public class RestSelect implements RestOperation {
    @Override
    public String getName() {
        return "Select";
    }

    @Override
    public void execute(RestContext context) throws BaseRestException {
        SelectNode query = (SelectNode) context.getAttribute("query");
        KeyColumnGuard guard = KeyColumnGuard.check(context, query);
        // A LIMIT that one page does not hold is the engine's: the request reads every page for it.
        if (query != null && query.getBatchSize() >= 0 && !guard.limitFits) {
            // The statement is copied so the one the caller holds keeps its batch size. The copy
            // replaces "query" for this read.
            query = query.copy();
            query.setBatchSize(-1);
            context.setAttribute("query", query);
        }
        if (ContactNameUtils.isAttributeSetOrContact(((ConnectorScript) context.getAttribute("script")).getTitle()))
            context.setObject("pageprovider", new KeysetPageProvider());
        // Only the first RestrictedIn predicate is split. Its parts end the operation, so no plain
        // read follows.
        for (ComparisonPredicate in : guard.predicates) {
            FilterCapability capability = guard.getCapabilityOf(in);
            if (capability != null && capability.getKind() == FilterCapability.Kind.RestrictedIn) {
                List<Condition> values = ((ValueList) in.getRight()).getValues();
                Predicate where = query.getCondition();
                try {
                    // For example, 250 values with a count of 100 give three reads, of 100, 100
                    // and 50 values. Each read adds its rows to the context.
                    for (int from = 0; from < values.size(); from += capability.getCount()) {
                        ExpressionList<Condition> part = new ExpressionList<Condition>();
                        part.addAll(values.subList(from, Math.min(values.size(), from + capability.getCount())));
                        // replace matches the predicate by identity, so only this IN node is
                        // swapped.
                        query.setCondition((Predicate) replace(where, in, new ComparisonPredicate(in.getLeft(), ComparisonOp.IN, new ValueList(part))));
                        read(context);
                    }
                } finally {
                    // The original condition is restored even when a part's read fails.
                    query.setCondition(where);
                }
                return;
            }
        }
        read(context);
    }

    private static Condition replace(Condition node, Condition target, Condition with) {
        if (node == target)
            return with;
        List<Condition> children = new java.util.ArrayList<Condition>();
        for (Condition child : node.children())
            children.add(child == null ? null : replace(child, target, with));
        // A node with no children is kept as it is. Otherwise it is rebuilt from its children,
        // with null children kept.
        return children.isEmpty() ? node : node.withChildren(children);
    }

    private void read(RestContext context) throws BaseRestException {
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
            // The properties are copied so one page's params do not reach the base context or
            // other pages. Param values must be Strings.
            JsonObject properties = base.getProperties().copy();
            for (Object name : params.keySet())
                properties.set((String) name, (String) params.get(name));
            this.page = new RestContext(base.getInput(), properties);
            // Only these attributes reach the page's context. Others, such as "listener" and
            // "OpSettings", do not.
            for (String name : new String[] { "datasource", "connection", "script", "query", "command", "StateStore", "pageprovider" })
                page.setAttribute(name, base.getAttribute(name));
        }

        @Override
        public void load() throws Exception {
            // A shared provider is kept. Otherwise each page gets a fresh one, stored so the
            // handler finds it.
            PageProvider provider = page.getObject("pageprovider") instanceof PageProvider ? (PageProvider) page.getObject("pageprovider") : new PageProvider();
            page.setObject("pageprovider", provider);
            PagedQueryHandler handler = new PagedQueryHandler();
            handler.initialize(page);
            handler.fetch();
            rows = page.getRows();
            String next = provider.takeRequested();
            // A LIMIT that the request carries is held by its one page: no page follows.
            SelectNode query = (SelectNode) page.getAttribute("query");
            // The next-page token rides on the last row. A page with no rows drops it.
            if (next != null && !rows.isEmpty() && (query == null || query.getLimits().getPageSize() < 0))
                rows.get(rows.size() - 1).set("rows@next", next);
        }

        @Override
        public List<JsonObject> getRows() throws Exception {
            // Rows load on first use. If the load fails, rows stays null and the next call loads
            // again.
            if (rows == null)
                load();
            return rows;
        }
    }
}
