/*
 * Runs a paged REST table query. initialize works out the page size, starting page and any
 * continuation token. buildRequest resolves the URL, row path and POST body, and processRow
 * flattens each JSON row before emitting it. onPageEnd asks for the next page after a full page.
 * Journey history instead streams rows from a RowStream kept in the StateStore across calls. When
 * the context holds a KeysetPageProvider, paging uses "more" tokens instead of page numbers.
 */
package DrabeTra;

import java.util.ArrayList;
import java.util.Vector;

public class PagedQueryHandler extends RestHandlerBase {
    private boolean singleSelect = false;
    private ArrayList<Integer> timezoneIndices = null;
    private int pageSize = -1;
    private boolean emailAddressQuery = false;
    private boolean enhancedSql = false;
    private boolean parseResponse = true;
    private KeysetPageProvider pageProvider = null;
    private KeysetContext pageContext = null;

    @Override
    public void initialize(RestContext restCtx) throws BaseRestException {
        // Parsing is on unless ParseResponse turns it off; with it off, processRow emits rows
        // untouched.
        this.parseResponse = StringUtils.toBoolean(restCtx.getOption("ParseResponse"), true);
        configure(restCtx);
        emailAddressQuery = StringUtils.equalsText(tableName, "Email_Addresses");
        httpMethod = "get";

        pageSize = statement.getLimits().getPageSize();
        // Enhanced SQL needs both a positive page size and the SupportEnhancedSQL setting, which
        // defaults to true; when it is on, onPageEnd never requests another page.
        enhancedSql = statement.getLimits().getPageSize() > 0 && StringUtils.toBoolean(settings.get("SupportEnhancedSQL"), true);

        rowsPerPage = computePageSize();

        pageNumber = "1";
        int offset = statement.getLimits().getOffset();
        // The page is derived from the offset only when the offset is an exact multiple of the
        // page size: size 50 with offset 100 gives page 3, while offset 120 leaves page 1.
        if (pageSize > 0 && offset > 0 && offset % pageSize == 0) {
            pageNumber = StringUtils.toText((offset / pageSize) + 1);
        }
        nextPageToken = properties.get("rows@next");

        pageProvider = findPageProvider(restCtx);
        // A page-number token asks for that page.
        if (!StringUtils.isEmpty(nextPageToken) && pageProvider == null)
            pageNumber = nextPageToken;
        // On a continued request, the row count is cut to what remains of the overall limit. Page
        // size 3000, a table maximum of 2500 and token 2 give 3000 - 2500 = 500 rows.
        if (!StringUtils.isEmpty(nextPageToken) && pageSize > 0 && pageProvider == null) {
            int nextPage = StringUtils.toInt(nextPageToken, 1);
            if ((pageSize - (rowsPerPage * (nextPage - 1))) < rowsPerPage)
                rowsPerPage = pageSize - (rowsPerPage * (nextPage - 1));
        }
    }

    @Override
    public void fetch() throws BaseRestException {
        if (StringUtils.equalsText(tableName, "JourneyHistory")) {
            fetchJourneyHistory();
            return;
        } else if (StringUtils.equalsText(tableName, "AssetTypes")) {
            StaticTables.loadAssetTypes(context);
        } else if (StringUtils.equalsText(tableName, "SmsStatusCodes")) {
            StaticTables.loadSmsStatusCodes(context);
        } else {
            super.fetch();
        }
        if (columnIndexes != null) {
            // A column whose other:internalname property, once lowercased, is already indexed gets
            // a second entry under its own name that points at the same index.
            for (ColumnInfo col : columnSet.getColumns()) {
                String internalName = col.getProperty("other:internalname");
                if (!StringUtils.isEmpty(internalName))
                    if (columnIndexes.containsKey(internalName.toLowerCase()))
                        columnIndexes.put(col.getName(), columnIndexes.get(internalName.toLowerCase()));
            }
        }
    }

    @Override
    public void buildRequest() throws BaseRestException {
        requestUrl = baseUrl + queryBuilder.getPath();
        // Runs before singleSelect is read and sets the keyset key column for this request; a
        // missing page context sets it to null.
        resolvePageContext();

        singleSelect = ((RestQueryBuilder) queryBuilder).isSingleSelect();
        httpMethod = ((RestQueryBuilder) queryBuilder).getHttpMethod();
        // Must follow the singleSelect assignment, because resolveBasePath picks XPathSingle or
        // xpath from it, with /json as the fallback for either.
        xpath = resolveBasePath();

        if (!StringUtils.isEmpty(rowPath)) {
            opSettings.setXPath(xpath + rowPath);
        }
        setRequestColumns();

        // For POST, the query builder's JSON body is passed on through the postdata property.
        if (httpMethod.equals("post"))
            properties.put("postdata", ((RestQueryBuilder) queryBuilder).getJsonBody());

    }

    @Override
    public void mapColumn(ColumnInfo column) {
        // Only mode 1 maps columns. Key columns go under /keys/ and the rest under /values/, so
        // key field ContactKey with xpath /json maps to /json/keys/ContactKey before formatPath.
        if (mode == 1) {
            String field = JsonRequestBuilder.getInternalName(column);
            String path = xpath + (column.isKey() ? "/keys/" + field : "/values/" + field);
            opSettings.addColumn(column.getName(), StringUtils.formatPath(path));
        }
    }

    @Override
    public void processRow(JsonObject item) throws BaseRestException {
        if (!this.parseResponse) {
            context.emitRow();
            return;
        }

        boolean keep = true;

        // Journey rows skip all flattening and are emitted only when their id is above 0.
        if (journeyMode) {
            if (item.getInt("id") > 0) {
                context.emitRow();
            }
            return;
        }

        if (timezoneIndices == null) {
            buildTimezoneColumns();
        }
        applyTimezoneSuffix(item);

        // Only mode 0 flattens the values list and may drop the row; in every other mode the row
        // is emitted.
        if (mode == 0)
            keep = applyValues(item);

        if (keep)
            context.emitRow();

    }

    /**
     * Copies the values_<i> entries onto the row as plain fields and returns whether any value was
     * present. The scan stops at the first index that has no key or name.
     */
    private boolean applyValues(JsonObject item) throws BaseRestException {
        applyContactKey(item);
        boolean keep = false;
        // With useKeys the key is used as it is; otherwise the name is used with whitespace
        // removed through the \s pattern, so "Email Address" becomes EmailAddress.
        String suffix = useKeys ? "_key" : "_name";
        for (int i = 0; item.get("values_" + i + suffix) != null; i++) {
            String key = useKeys ? item.get("values_" + i + suffix) : StringUtils.replaceAll(item.get("values_" + i + suffix), "\\s", "");
            String value = item.get("values_" + i + "_value");
            // For Email_Addresses, an empty EmailAddress value drops the whole row, even when
            // earlier values had set keep to true, and it also removes htmlenabled.
            if (emailAddressQuery && (StringUtils.equalsText(key, "EmailAddress"))) {
                if (StringUtils.isEmpty(value)) {
                    item.remove("htmlenabled");
                    keep = false;
                    break;
                }
            }
            if (value != null) {
                keep = true;
                item.set(key, value);
            }
        }
        return keep;
    }

    @Override
    public void onPageEnd(JsonObject lastItem) throws BaseRestException {
        // A page shorter than rowsPerPage is treated as the last one; single selects and enhanced
        // SQL never page.
        if (!singleSelect && rowsPerPage == rowCount && !enhancedSql) {
            if (pageProvider != null)
                requestPageToken("more");
            else
                requestPage(StringUtils.toInt(pageNumber, 1));
        }
    }

    /**
     * Asks for the page after the given one, so page 3 becomes token "4".
     */
    private void requestPage(int page) throws BaseRestException {
        requestPageToken(StringUtils.toText(page + 1));
    }

    private void requestPageToken(String token) throws BaseRestException {
        ((PageProvider) context.getObject("pageprovider")).requestPage(token);
    }

    private void resolvePageContext() throws BaseRestException {
        pageContext = null;

        if (pageProvider == null)
            return;

        pageContext = ((PagedQueryBuilder) queryBuilder).getPageContext();

        pageProvider.setKeyColumn(pageContext != null ? pageContext.getKeyColumn() : null);
    }

    private KeysetPageProvider findPageProvider(RestContext restCtx) throws BaseRestException {
        Object obj = restCtx.getObject("pageprovider");
        if (obj instanceof KeysetPageProvider)
            return (KeysetPageProvider) obj;
        return null;
    }

    /**
     * Records the current row's key-column value on the provider as the last key; a row without
     * that value leaves the previous key in place.
     */
    private void applyContactKey(JsonObject item) throws BaseRestException {
        if (pageProvider == null || pageContext == null)
            return;

        String key = findParamValue(item, pageContext.getKeyColumn());
        if (StringUtils.isEmpty(key))
            return;

        pageProvider.setLastKey(key);
    }

    private String findParamValue(JsonObject record, String name) throws BaseRestException {
        // Returns the value of the first values_<i>_key that ContactNameUtils.sameNormalizedName
        // matches against name, or null once the scan reaches a missing key.
        for (int i = 0; record.get("values_" + i + "_key") != null; i++) {
            if (ContactNameUtils.sameNormalizedName(record.get("values_" + i + "_key"), name))
                return record.get("values_" + i + "_value");
        }
        return null;
    }

    private String resolveBasePath() throws BaseRestException {
        if (singleSelect)
            return StringUtils.isEmpty(properties.get("XPathSingle")) ? "/json" : properties.get("XPathSingle");
        else
            return StringUtils.isEmpty(xpath) ? "/json" : xpath;
    }

    private int computePageSize() {
        int maxPageSize = ContactNameUtils.pageSizeFor(tableName, settings);
        // The smaller of the requested page size and the table maximum; a page size of 0 or less
        // uses the maximum. For example, 50 against a maximum of 2500 gives 50.
        return (pageSize > 0 && pageSize < maxPageSize) ? pageSize : maxPageSize;
    }

    private void setRequestColumns() throws BaseRestException {
        // Maps the paging request properties to JSON body paths. Journey mode adds id and version
        // under xpath, so this must run after xpath is resolved.
        JsonRequestBuilder.buildJsonBody(properties, "count", "/json/count");
        JsonRequestBuilder.buildJsonBody(properties, "page", "/json/page");
        JsonRequestBuilder.buildJsonBody(properties, "pagesize", "/json/pageSize");
        if (journeyMode) {
            JsonRequestBuilder.buildJsonBody(properties, "journeyid", xpath + "/id");
            JsonRequestBuilder.buildJsonBody(properties, "journeyversion", xpath + "/version");
        } else if (StringUtils.equalsText(tableName, "TransactionalMessages")) {
            JsonRequestBuilder.buildJsonBody(properties, "lasteventid", "/json/lastEventID");
        }
    }

    // Appends the CST zone to the values (those present) of columns flagged for Central time parsing.
    private void applyTimezoneSuffix(JsonObject item) throws BaseRestException {
        Vector names = item.getValues();
        // Null values stay null rather than becoming " CST"; a value of 12:30 PM becomes 12:30 PM
        // CST.
        for (int index : timezoneIndices) {
            String name = (String) names.get(index);
            if (name != null)
                names.set(index, name + " CST");
        }
    }

    private void buildTimezoneColumns() throws BaseRestException {
        timezoneIndices = new ArrayList<Integer>();
        for (ColumnInfo col : columnSet.getColumns()) {
            boolean isTimezone = StringUtils.toBoolean(col.getProperty("other:parseTimezoneCST"), false);
            String name = col.getName().toLowerCase();
            // columnIndexes is only consulted for flagged columns, because || stops at the first
            // true test.
            if (!isTimezone || !columnIndexes.containsKey(name))
                continue;
            timezoneIndices.add(columnIndexes.get(name));
        }
    }

    /**
     * The open stream is kept in the StateStore under ITERATOR, and it is stored before the first
     * drain. A later call resumes that stream instead of sending a new request.
     */
    private void fetchJourneyHistory() throws BaseRestException {
        String storeId = "ITERATOR";
        StateStore stateStore = (StateStore) context.getObject("StateStore");

        StreamHolder wrapped = (StreamHolder) stateStore.get(storeId);
        if (wrapped != null) {
            drainIterator(wrapped.stream, stateStore, storeId);
            return;
        }
        queryBuilder.prepare();
        JourneyHistoryRequest historyRequest = new JourneyHistoryRequest(baseUrl, ((RestQueryBuilder) queryBuilder).getJourneyFieldNames(), queryBuilder.getFilters(),
                columnSet,
                resolveOrgMemberId(stateStore, "MID"));
        RowStream stream = context.openStream(historyRequest, properties);
        stream.setBufferSize(500000);
        stream.setTimeout(StringUtils.parseInt(settings.get("Timeout"), 60));

        StreamHolder wrapper = new StreamHolder(stream);
        stateStore.put(storeId, wrapper);
        drainIterator(wrapper.stream, stateStore, storeId);
    }

    private void drainIterator(RowStream stream, StateStore stateStore, String stateId) throws BaseRestException {
        try {
            int cnt = 0;
            // Reads at most 100000 rows per call, then asks for the page after the current token.
            // A missing token counts as page 0, so the request becomes "1".
            int limit = 100000;
            while (cnt < limit && stream.hasNext()) {
                cnt++;
                stream.readInto(context);
            }
            if (cnt > 0)
                requestPage(Integer.parseInt(StringUtils.ifEmpty(nextPageToken, "0")));
        } catch (BaseRestException e) {
            // On failure the stored stream is dropped, so the next call starts a fresh request;
            // the size-limit message is replaced with guidance on narrowing the filters.
            stateStore.remove(stateId);
            if (StringUtils.contains(e.getMessage(), "Estimated file size is greater than", true)) {
                throw RestErrors.create("The file size of data requested is more than 1 gb. " +
                        "Please request a smaller result set by specifying a smaller datetime range through " +
                        "TransactionTime filter or any of ActivityId, ActivityType, ContactKey, DefinitionId, " +
                        "DefinitionInstanceId, Status filters for the Journey History.");
            } else
                throw e;
        }
    }

    /**
     * Returns the organization member id cached in the state store under key. On a miss it fetches
     * the id from ItemBaseAuthUrl, or from a URL built from the settings when that is empty,
     * followed by v2/userinfo.
     */
    private String resolveOrgMemberId(KeyValueStore stateStore, String key) throws BaseRestException {
        String orgMemberId = (String) ConditionResolver.get(stateStore, key);
        if (orgMemberId == null) {
            opSettings.setUrl(StringUtils.ifEmpty(properties.get("ItemBaseAuthUrl"), JsonRequestBuilder.buildUrlForMode(settings, properties, true)) + "v2/userinfo");
            opSettings.setMethod(httpMethod);
            context.setObject("OpSettings", opSettings);
            JsonObject[] rows = context.execute(request, properties);
            // With no rows, nothing is cached and null is returned, so the next call tries again.
            if (rows != null && rows.length > 0) {
                orgMemberId = rows[0].get("organization_member_id");
                ConditionResolver.put(stateStore, key, orgMemberId);
            }
        }
        return orgMemberId;
    }
}
