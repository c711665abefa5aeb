/*
 * Static lookup tables that give, for each REST table kind, its endpoint path templates by
 * statement kind, its update verb, and which writes send a stored item as the body. The static
 * initializer calls init, so the maps are filled when the class is first used. add splits each
 * template on '|' into alternatives and files them by statement kind. keep records, per table, the
 * set of lowercase field names a body-sent write carries over. findTableType turns a table name
 * back into its kind.
 */
package DrabeTra;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * The web API's endpoints of each REST table: for each statement kind the path templates to try
 * (written a|b), whose {Name} placeholders take the values of the filters and fields of that name
 * (the first template whose placeholders all have values wins); the verb of an update, and which tables send
 * the whole stored item, with the statement's values merged in, as the body of an insert or update.
 */
public final class TableDefinitions {
    /**
     * These strings are the keys of each inner map of ENDPOINTS; UPSERT is only ever set for
     * CONTACTS, since add has no slot for it.
     */
    public static final String SELECT = "SELECT";
    public static final String SELECT_SINGLE = "SELECT_SINGLE";
    public static final String INSERT = "INSERT";
    public static final String UPDATE = "UPDATE";
    public static final String DELETE = "DELETE";
    public static final String UPSERT = "UPSERT";

    /**
     * The kinds of table, each with its table's name.
     */
    public enum TableType {
        ASSETS("Assets"), ASSET_TYPES("AssetTypes"), CALLBACKS("Callbacks"), CAMPAIGN_ASSETS("CampaignAssets"), CAMPAIGNS("Campaigns"),
        CATEGORIES("Categories"), EVENT_DEFINITIONS("EventDefinitions"), FACEBOOK_MESSENGER_PROPERTIES("FacebookMessengerProperties"),
        JOURNEY_ACTIVITIES("JourneyActivities"), JOURNEY_AUDIT_LOGS("JourneyAuditLogs"), JOURNEY_HISTORY("JourneyHistory"), JOURNEYS("Journeys"),
        LINE_MESSENGER_PROPERTIES("LineMessengerProperties"), MOBILE_APPLICATIONS("MobileApplications"), SEND_DEFINITIONS("SendDefinitions"),
        SMS_STATUS_CODES("SmsStatusCodes"), SUBSCRIPTIONS("Subscriptions"), TRANSACTIONAL_MESSAGES("TransactionalMessages"), CONTACTS("Contacts"),
        /**
         * With a null name this kind never matches in findTableType's name loop, so it is reached
         * only through the constant itself.
         */
        DATA_EXTENSION(null);

        private final String tableName;

        TableType(String tableName) {
            this.tableName = tableName;
        }
    }

    /**
     * Table kind to (statement kind to alternative templates); a statement kind missing from the
     * inner map means the table has no endpoint for it.
     */
    public static final Map<TableType, Map<String, String[]>> ENDPOINTS = new HashMap<TableType, Map<String, String[]>>();
    /**
     * Only tables given a non-null verb appear here; CAMPAIGNS, for example, has no entry.
     */
    public static final Map<TableType, String> HTTP_METHODS = new HashMap<TableType, String>();
    public static final Map<TableType, Boolean> INSERT_BODY = new HashMap<TableType, Boolean>();
    public static final Map<TableType, Boolean> UPDATE_BODY = new HashMap<TableType, Boolean>();
    /**
     * Used as a set: every value is true, and the keys are lowercase field names.
     */
    public static final Map<TableType, Hashtable<String, Boolean>> TYPED_FIELDS = new HashMap<TableType, Hashtable<String, Boolean>>();

    static {
        init();
    }

    /**
     * Fills the tables once.
     */
    public static synchronized void init() {
        // add always puts an entry into ENDPOINTS, so a non-empty map means an earlier call
        // already filled everything; synchronized keeps two callers from filling it twice.
        if (!ENDPOINTS.isEmpty())
            return;
        // Arguments are select, single-row select, insert, update, delete, then the update verb;
        // here an UPDATE of ASSETS goes to asset/v1/content/assets/{Id} with patch.
        add(TableType.ASSETS, "asset/v1/content/assets/query", "asset/v1/content/assets/{Id}", "asset/v1/content/assets",
            "asset/v1/content/assets/{Id}", "asset/v1/content/assets/{Id}", "patch");
        add(TableType.CALLBACKS, "platform/v1/ens-callbacks", "platform/v1/ens-callbacks/{CallbackId}", "platform/v1/ens-callbacks",
            "platform/v1/ens-callbacks", "platform/v1/ens-callbacks/{CallbackId}", "put");
        add(TableType.CAMPAIGN_ASSETS, "hub/v1/campaigns/{CampaignId}/assets", "hub/v1/campaigns/{CampaignId}/assets/{Id}",
            "hub/v1/campaigns/{CampaignId}/assets", null, "hub/v1/campaigns/{CampaignId}/assets/{Id}", null);
        add(TableType.CAMPAIGNS, "hub/v1/campaigns", "hub/v1/campaigns/{Id}", "hub/v1/campaigns", null, "hub/v1/campaigns/{Id}", null);
        add(TableType.CATEGORIES, "asset/v1/content/categories", "asset/v1/content/categories/{Id}", "asset/v1/content/categories",
            "asset/v1/content/categories/{Id}", "asset/v1/content/categories/{Id}", "put");
        add(TableType.EVENT_DEFINITIONS, "interaction/v1/eventDefinitions", "interaction/v1/eventDefinitions/{Id}",
            "interaction/v1/eventDefinitions", null, "interaction/v1/eventDefinitions/{Id}", null);
        add(TableType.FACEBOOK_MESSENGER_PROPERTIES, "ott/v1/registration/messenger", "ott/v1/registration/messenger/{PageId}",
            "ott/v1/registration", null, null, null);
        add(TableType.JOURNEY_ACTIVITIES, "interaction/v1/interactions/{JourneyId}", "interaction/v1/interactions/{JourneyId}",
            "interaction/v1/interactions", "interaction/v1/interactions", null, "put");
        // Only SELECT is defined, so every other statement kind on this table finds no endpoint.
        add(TableType.JOURNEY_AUDIT_LOGS, "interaction/v1/interactions/{JourneyId}/audit/{action}", null, null, null, null, null);
        add(TableType.JOURNEY_HISTORY, "interaction/v1/interactions/journeyhistory/download", null, null, null, null, null);
        add(TableType.JOURNEYS, "interaction/v1/interactions", "interaction/v1/interactions/{Id}", "interaction/v1/interactions",
            "interaction/v1/interactions", "interaction/v1/interactions/{Id}", "put");
        add(TableType.LINE_MESSENGER_PROPERTIES, "ott/v1/registration/line", "ott/v1/registration/line/{ChannelId}", "ott/v1/registration",
            null, null, null);
        add(TableType.MOBILE_APPLICATIONS, "push/v1/application", "push/v1/application/{ApplicationId}", null, null, null, null);
        add(TableType.SEND_DEFINITIONS, "messaging/v1/email/definitions", "messaging/v1/email/definitions/{DefinitionKey}",
            "messaging/v1/email/definitions", "messaging/v1/email/definitions/{DefinitionKey}", "messaging/v1/email/definitions/{DefinitionKey}",
            "patch");
        // The single-row select has two alternatives, so its entry becomes a two-element array:
        // the {SubscriptionId} path first, then the {CallbackId} one.
        add(TableType.SUBSCRIPTIONS, "platform/v1/ens-subscriptions-by-cb/{CallbackId}",
            "platform/v1/ens-subscriptions/{SubscriptionId}|platform/v1/ens-subscriptions-by-cb/{CallbackId}",
            "platform/v1/ens-subscriptions", "platform/v1/ens-subscriptions", "platform/v1/ens-subscriptions/{SubscriptionId}", "put");
        add(TableType.TRANSACTIONAL_MESSAGES, "messaging/v1/email/messages", null, null, null, null, null);
        add(TableType.CONTACTS, "contacts/v1/attributes/search", null, null, null, "contacts/v1/contacts/actions/delete", null);
        // Must follow add for CONTACTS: before that, get returns null and this line would throw; a
        // later add for CONTACTS would replace the map and drop the entry.
        ENDPOINTS.get(TableType.CONTACTS).put(UPSERT, new String[] { "contacts/v1/contacts" });
        add(TableType.DATA_EXTENSION, "data/v1/customobjectdata/key/{CustomerKey}/rowset", null, null, null, null, null);
        // Only JOURNEY_ACTIVITIES sends a body on INSERT; the four tables below do so on UPDATE.
        INSERT_BODY.put(TableType.JOURNEY_ACTIVITIES, true);
        for (TableType type : new TableType[] { TableType.CALLBACKS, TableType.SUBSCRIPTIONS, TableType.JOURNEYS, TableType.JOURNEY_ACTIVITIES })
            UPDATE_BODY.put(type, true);
        keep(TableType.CALLBACKS, "callbackid,callbackname,url,maxbatchsize");
        keep(TableType.SUBSCRIPTIONS, "subscriptionid,subscriptionname,callbackid,eventcategorytypes,filters,maxbatchsize");
        keep(TableType.JOURNEYS, "id,key,version,name,description,workflowapiversion,goals,triggers,activities,defaults");
        // Shares the very same Hashtable as JOURNEYS, so it must come after keep for JOURNEYS
        // (otherwise null is stored), and a change to one set changes both.
        TYPED_FIELDS.put(TableType.JOURNEY_ACTIVITIES, TYPED_FIELDS.get(TableType.JOURNEYS));
    }

    /**
     * The fields of the stored item that a body-sent write keeps: the write reads the item, and
     * sends these of its fields with the statement's values merged in.
     */
    private static void keep(TableType type, String names) {
        // Names are split on commas without trimming, so the lists must have no spaces; a second
        // keep for a type replaces its set.
        Hashtable<String, Boolean> fields = new Hashtable<String, Boolean>();
        for (String name : names.split(","))
            fields.put(name, true);
        TYPED_FIELDS.put(type, fields);
    }

    private static void add(TableType type, String select, String selectSingle, String insert, String update, String delete, String verb) {
        Map<String, String[]> paths = new HashMap<String, String[]>();
        // templates and kinds line up by index, so select pairs with SELECT, selectSingle with
        // SELECT_SINGLE, and so on.
        String[] templates = { select, selectSingle, insert, update, delete };
        String[] kinds = { SELECT, SELECT_SINGLE, INSERT, UPDATE, DELETE };
        // A null template is skipped; the '|' is escaped because split takes a regex, so "a|b"
        // gives {"a", "b"} and a template without '|' gives a one-element array.
        for (int i = 0; i < kinds.length; i++)
            if (templates[i] != null)
                paths.put(kinds[i], templates[i].split("\\|"));
        // Replaces any map already stored for the type, including entries put in by hand such as
        // UPSERT.
        ENDPOINTS.put(type, paths);
        if (verb != null)
            HTTP_METHODS.put(type, verb);
    }

    /**
     * The kind of a table by its name (the contact and attribute-set tables are CONTACTS); null
     * for a table the REST builders do not know.
     */
    public static TableType findTableType(Object schema, String table) {
        // Checked first, so a name ContactNameUtils accepts is CONTACTS even if it also equals
        // another table's name.
        if (ContactNameUtils.isAttributeSetOrContact(table))
            return TableType.CONTACTS;
        // Compares case-insensitively, so "assets" and "ASSETS" both give ASSETS.
        for (TableType type : TableType.values())
            if (type.tableName != null && type.tableName.equalsIgnoreCase(table))
                return type;
        return null;
    }
}
