/*
 * Lists data extensions from a SOAP retrieve service and passes each one to an ObjectSink as a
 * DataObjectEntry. load authenticates the request, sets its ServerURL and reads the owner and
 * current client ids. It then runs one or two DataExtension retrieves, and sometimes a DataFolder
 * retrieve first that fills folderIds. retrieveObjects pages through results by sending the
 * previous page's request id back as QueryLocator while the reported status is
 * "moredataavailable". processObject later uses folderIds to admit data extensions owned by other
 * clients. All retrieves share and mutate the same request object, so each one clears QueryLocator
 * before its first page.
 */
package DrabeTra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataExtensionLoader implements FieldLoader {
    private final RestContext soapClient;
    private final JsonObject request;
    private final ConnectionSettings settings;
    private final ObjectSink sink;
    /**
     * Ids of shared data-extension folders, added by the DataFolder retrieve and only ever
     * appended to. A second load on the same loader adds to the ids already held.
     */
    private final ArrayList<String> folderIds = new ArrayList<>();
    private final boolean includeChildFolders;
    private final boolean includeDuplicates;
    private final boolean queryAllAccounts;
    private final String requestedProperties;
    /**
     * Both client ids stay null until loadClientContext runs inside load.
     */
    private String ownerClientId;
    private String currentClientId;

    /**
     * Reads the "listdataextensions" setting, with true as the default value given to toBoolean.
     */
    public static boolean isListDataExtensionsEnabled(SettingsProvider provider) throws BaseRestException {
        return StringUtils.toBoolean(provider.get("listdataextensions"), true);
    }

    public DataExtensionLoader(RestContext soapClient, JsonObject source, ConnectionSettings settings, ObjectSink sink) throws BaseRestException {
        this(soapClient, source, settings, sink, false);
    }

    public DataExtensionLoader(RestContext soapClient, JsonObject source, ConnectionSettings settings, ObjectSink sink, boolean includeObjectId) throws BaseRestException {
        this.ownerClientId = null;
        this.currentClientId = null;
        // Column list sent as SelectedFields for DataExtension retrieves; ObjectID is requested
        // only when includeObjectId is set.
        this.requestedProperties = includeObjectId ? "<Properties>Client.ID</Properties><Properties>CategoryID</Properties><Properties>Name</Properties><Properties>CustomerKey</Properties><Properties>ObjectID</Properties>" : "<Properties>Client.ID</Properties><Properties>CategoryID</Properties><Properties>Name</Properties><Properties>CustomerKey</Properties>";
        this.soapClient = soapClient;
        this.settings = settings;
        this.sink = sink;
        // The loader fills and mutates its own request built by the client, with values copied
        // from source, rather than editing source.
        this.request = soapClient.createRequest();
        StringUtils.copyValues(source, this.request, false);
        this.includeChildFolders = StringUtils.toBoolean(settings.get("displaychilddataextensions"), false);
        this.includeDuplicates = StringUtils.toBoolean(settings.get("includeduplicatedataextensions"), false);
        this.queryAllAccounts = StringUtils.toBoolean(settings.get("queryallaccounts"), false);
    }

    @Override
    public void load() throws Exception {
        // Order matters: the request is authenticated before ServerURL is built from it, and the
        // client context is read only after both.
        AuthHelper.authenticate(this.soapClient, this.request);
        this.request.set("ServerURL", JsonRequestBuilder.buildSoapServiceUrl(this.settings, this.request));
        this.loadClientContext();
        // With no current client id nothing is retrieved and the sink gets no entries.
        if (!StringUtils.isNullOrEmpty(this.currentClientId)) {
            boolean sameClient = StringUtils.areEqual(this.ownerClientId, this.currentClientId);
            // Cases: ids equal gives the folder retrieve plus one all-accounts retrieve; ids
            // differ with queryallaccounts gives the folder retrieve, an all-accounts retrieve and
            // a current-account retrieve; ids differ without it gives only the current-account
            // retrieve.
            if (sameClient || this.queryAllAccounts) {
                this.retrieveSharedFolders();
                this.retrieveDataExtensions(this.sink, "true");
            }

            if (!sameClient) {
                this.retrieveDataExtensions(this.sink, "false");
            }

        }
    }

    private void retrieveDataExtensions(ObjectSink target, String allAccounts) throws BaseRestException {
        this.retrieveObjects("DataExtension", this.requestedProperties, "", allAccounts, 0, target);
    }

    private void retrieveSharedFolders() throws BaseRestException {
        // Only folders whose ContentType equals shared_dataextension are returned. Mode 1 stores
        // each row's id in folderIds, so the null sink is never used.
        this.retrieveObjects("DataFolder", "<Properties>ContentType</Properties><Properties>ID</Properties>", "<ns1:Filter\n                     xmlns:ns1=\"http://exacttarget.com/wsdl/partnerAPI\" xsi:type=\"ns1:SimpleFilterPart\">\n                     <ns1:Property>ContentType</ns1:Property>\n                     <ns1:SimpleOperator>equals</ns1:SimpleOperator>\n                     <ns1:Value>shared_dataextension</ns1:Value>\n                </ns1:Filter>", "true", 1, null);
    }

    // mode 0 passes data extensions to the sink, any other mode collects folder ids
    private void retrieveObjects(String objectType, String selectedFields, String criteriaFilters, String allAccounts, int mode, ObjectSink target) throws BaseRestException {
        String queryLocator = null;
        String status = "moredataavailable";
        // Clears any locator left by an earlier retrieve, so the first page sends ObjectType,
        // fields, filter and QueryAllAccounts instead.
        this.request.set("QueryLocator", null);
        this.settings.reset();

        // Another page is requested only when the last page's status row said "moredataavailable".
        while(StringUtils.areEqual(status, "moredataavailable")) {
            if (!StringUtils.isNullOrEmpty(queryLocator)) {
                // Later pages send only the locator. The other fields keep the values set for the
                // first page because the request object is reused.
                this.request.set("QueryLocator", queryLocator);
            } else {
                this.request.set("ObjectType", objectType);
                this.request.set("SelectedFields", selectedFields);
                this.request.set("CriteriaFilters", criteriaFilters);
                this.request.set("QueryAllAccounts", allAccounts);
            }

            this.request.set("requesttype", "Retrieve");
            // Both are reset before each page, so a page that reports no status or request id ends
            // the loop.
            status = "OK";
            queryLocator = null;
            JsonObject[] rows = this.soapClient.execute(new RetrieveRequest(), this.request);
            // A null or empty page ends paging even if the previous page said more data was
            // available.
            if (rows == null || rows.length == 0) {
                break;
            }

            // The name column index is looked up once, from the first row, and then used for every
            // row of the page. In folder mode it is -1 and is never read.
            int nameIndex = mode == 0 ? rows[0].indexOf("name") : -1;

            for(int index = 0; index < rows.length; ++index) {
                JsonObject row = rows[index];
                // The locator and status come from the first row whose _requestid is non-empty.
                // Once one is found, later rows of the page no longer overwrite them.
                if (StringUtils.isNullOrEmpty(queryLocator)) {
                    queryLocator = row.get("_requestid", 0);
                    status = row.get("OverallStatus", 0);
                }

                if (mode == 0) {
                    this.processObject(row, nameIndex, target);
                } else {
                    this.folderIds.add(row.get("id"));
                }
            }
        }

    }

    private void processObject(JsonObject row, int nameIndex, ObjectSink target) throws BaseRestException {
        String name = row.get(nameIndex);
        // Data extensions whose name starts with "_" are skipped.
        if (!StringUtils.startsWith(name, "_", true)) {
            String clientId = row.get("client_id");
            boolean ownedByCurrent = StringUtils.areEqual(this.currentClientId, clientId);
            String categoryId = row.get("categoryid");
            // A row is kept if the current client owns it, if child data extensions are shown, or
            // if its category is one of the shared folder ids.
            if (ownedByCurrent || this.includeChildFolders || this.isFolderKnown(categoryId)) {
                String customerKey = row.get("customerkey");
                String objectId = row.get("objectid");
                // Example: name Orders, client 42. If the current client owns it, it is added as
                // "Orders" with flag false, and with includeduplicatedataextensions also as
                // "Orders_42" with flag true. If another client owns it, it is added only as
                // "Orders_42".
                String qualifiedName = name + "_" + clientId;
                target.add(new DataObjectEntry(ownedByCurrent ? name : qualifiedName, name, clientId, customerKey, objectId), false);
                if (this.includeDuplicates && ownedByCurrent) {
                    target.add(new DataObjectEntry(qualifiedName, name, clientId, customerKey, objectId), true);
                }

            }
        }
    }

    private void loadClientContext() throws BaseRestException {
        ClientContext context = ClientContext.load(this.soapClient, this.request);
        this.ownerClientId = context.getOwnerClientId();
        this.currentClientId = context.getCurrentClientId();
    }

    /**
     * Linear scan of folderIds. It returns true at the first id equal to categoryId and false when
     * the list runs out, including when the list is empty.
     */
    private boolean isFolderKnown(String categoryId) {
        Iterator<String> folders = this.folderIds.iterator();

        String folderId;
        do {
            if (!folders.hasNext()) {
                return false;
            }

            folderId = folders.next();
        } while(!StringUtils.areEqual(folderId, categoryId));

        return true;
    }

    @Override
    public List<JsonObject> getRows() throws Exception {
        // This loader hands its entries to the sink during load and returns no row list here.
        return null;
    }
}
