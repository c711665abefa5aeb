/*
 * Builds, once at class load, a set of script texts for three schema groups and hands out lookup
 * objects over them. The static initializer first fills the per-group row lists through
 * initRegistries. It then builds each group's table, which maps upper-cased script file names to
 * XML text; some texts are single literals and some are assembled with a StringBuilder. forName
 * upper-cases a group name and returns an instance whose scripts and rows fields point at that
 * group's shared tables, or an empty instance for an unknown name. resolve, isKnown and getKeys
 * then read that table case-insensitively, and after class load the shown methods only read the
 * tables.
 */
package DrabeTra;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Instances come only from forName, because the constructor is private. Each instance therefore
 * views one registered group's shared tables, or holds its own empty defaults when the group name
 * is not registered.
 */
public class ConnectorSchemas {
  /**
   * Two-level map. The outer key is an upper-cased group name (SFMARKETINGCLOUD, REST or SOAP).
   * The inner key is an upper-cased script file name ending in .RSD or .RSB, and its value is the
   * whole script XML. forName hands out the inner tables themselves, so every instance of a group
   * shares them. Hashtable rejects null keys and values, so a put with a null script would throw
   * while the class is loading.
   */
  private static Hashtable<String,Hashtable<String,String>> registries = new Hashtable<String,Hashtable<String,String>>();
  /**
   * Row lists per group, keyed by the same upper-cased group names as registries so that forName
   * can fetch both with one key. It must be declared and initialised above the static block:
   * static initialisers run in textual order, and initRegistries writes into this map first.
   */
  private static Hashtable<String,List<String[]>> rowSets = new Hashtable<String,List<String[]>>();
  /**
   * Default for instances of unregistered groups, so getRows never returns null for them. forName
   * replaces it with the shared list of the group when the name is registered.
   */
  private List<String[]> rows = new ArrayList<String[]>();
  
  // Built-in script schemas, keyed by schema group and then by script file name.
  static {
    // Fills rowSets for all three groups before any script is registered. The row maps and the
    // script maps are independent, so this call's position relative to the registries puts below
    // does not matter. What does matter is that rowSets already exists, and its earlier
    // declaration ensures that.
    initRegistries();
    
    // The default group holds only the four system scripts below. Its key is upper-cased the same
    // way that forName and isRegistered upper-case their argument, so getDefault and
    // forName("sfmarketingcloud") both reach this table through the key SFMARKETINGCLOUD.
    Hashtable<String,String> sfmarketingcloud = new Hashtable<String, String>();
    registries.put("SFMarketingCloud".toUpperCase(), sfmarketingcloud);
    
    // Holder reused for every script written as a single literal. Each assignment is stored at
    // once with put, and the table keeps the string reference. Reassigning table for the next
    // script therefore leaves earlier entries untouched.
    String table = null;
    
    // License activation script with two required inputs. It pushes to a core operation rather
    // than to one of the group-specific select or insert operations. The same text is stored again
    // under the same key in the REST and SOAP groups, so a change here has to be repeated there to
    // keep all three groups alike.
    sfmarketingcloud.put("SYS_ACTIVATELICENSE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"ProductKey\" required=\"true\" desc=\"The product key to be activated.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>");

    // Cache-clearing script. CacheType is limited to the six listed values and Name carries a
    // table or procedure name; neither input is marked required. Like the other system scripts of
    // this group it is flagged hidden. The REST and SOAP groups hold identical copies under the
    // same key.
    sfmarketingcloud.put("SYS_CLEARMETADATACACHE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\"><input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" /><input name=\"Name\" desc=\"The table or procedure name.\" /></rsb:info><rsb:push op=\"coreClearMetadataCache\" /></rsb:script>");

    // Trial-license script. It needs Name, Email and FileLocation, all required, and calls the
    // same core install operation as the activation script above, so the two scripts differ only
    // in the inputs they declare.
    sfmarketingcloud.put("SYS_INSTALLTRIALLICENSE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"Name\" required=\"true\" desc=\"The user name.\" /><input name=\"Email\" required=\"true\" desc=\"The user email address.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>");

    // The extension-column schema declares a single NextPageToken column of size 255 and no
    // operation at all. It is keyed with .RSD like a table but only describes a column, and it is
    // flagged internal rather than hidden.
    sfmarketingcloud.put("SYS_EXTENSIONCOLUMNS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\"><attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" /></rsb:info></rsb:script>");

    
    {
      // REST group. It holds table schemas (.RSD) and procedure scripts (.RSB). Their data calls
      // use the operation names with the restado infix, while the system scripts call core
      // operations.
      Hashtable<String,String> schemasREST = new Hashtable<String, String>();
      // The group is registered before it is filled. The later puts land in the same Hashtable
      // object that registries already holds, so lookups see every entry added below.
      registries.put("REST", schemasREST);

      {
              // Assets is the largest schema, so its XML is built by appending one column per
              // statement. The closing tags appended near the end must balance the opening tags
              // appended first, and toString has to come after the last append.
              StringBuilder sb;
          sb = new StringBuilder();
          // Opens the script root with the rsb namespace declaration that the prefixed elements
          // below rely on. The root is closed by the last append, just before the text is stored.
          sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
          // Opens the info block that lists the columns. The title Assets matches the title in
          // this table's row in addRestRows; renaming one without the other leaves the row and the
          // schema under different names.
          sb.append("<rsb:info title=\"Assets\" description=\"Create, update, delete and query assets from your SalesForce Marketing Cloud account.\">");
          // Id is the only key column. It is an integer, read-only, neither insertable nor
          // updateable, flagged selectsingle and sortable, and it accepts the full set of six
          // comparison operators.
          sb.append("<attr name=\"Id\" key=\"true\" xs:type=\"integer\" readonly=\"true\" other:selectsingle=\"true\" other:filters=\"=,!=,<,<=,>,>=\" other:supportOrderBy=\"true\" desc=\"The Id of the Asset.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // CustomerKey is writable on insert and on update, but it declares only the equality
          // operators = and !=, unlike the integer and datetime columns, which also accept range
          // operators.
          sb.append("<attr name=\"CustomerKey\" xs:type=\"string\" other:filters=\"=,!=\" other:supportOrderBy=\"true\" desc=\"Reference to customer's private ID/name for the asset.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // ObjectId declares no filters and no order-by flag, and it is neither insertable nor
          // updateable, so it is only read back from responses.
          sb.append("<attr name=\"ObjectId\" xs:type=\"string\" readonly=\"true\" desc=\"System-controlled, read-only text string identifier for object.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // Two appends share this line: Name, the first column flagged IsRequired for inserts,
          // and Description, which is writable and equality-filterable but declares no order-by
          // flag.
          sb.append("<attr name=\"Name\" xs:type=\"string\" other:filters=\"=,!=\" other:supportOrderBy=\"true\" desc=\"Name of the asset, set by the client.\" other:isinsertable=\"true\" other:isupdateable=\"true\" other:IsRequired=\"true\" />");          sb.append("<attr name=\"Description\" xs:type=\"string\" other:filters=\"=,!=\" desc=\"Description of the asset, set by the client.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // The owner columns carry two spellings of one nested field. filterName uses the dotted
          // path owner.id and internalname uses the underscore form owner_id. The same pairing
          // repeats for the createdby, modifiedby, assettype and category columns, so a new nested
          // column needs both forms written in step.
          sb.append("<attr name=\"OwnerId\" xs:type=\"integer\" readonly=\"true\" other:filters=\"=,!=,<,<=,>,>=\" other:supportOrderBy=\"true\" desc=\"The Id of the asset owner.\" other:filterName=\"owner.id\" other:internalname=\"owner_id\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // OwnerName is read-only with equality filters and is sortable, unlike OwnerEmail next,
          // which keeps equality filters but turns order-by off.
          sb.append("<attr name=\"OwnerName\" xs:type=\"string\" readonly=\"true\" other:filters=\"=,!=\" other:supportOrderBy=\"true\" desc=\"The name of the asset owner.\" other:filterName=\"owner.name\" other:internalname=\"owner_name\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // OwnerEmail keeps the dotted filter name and the underscore internal name of the owner
          // group but is declared not sortable.
          sb.append("<attr name=\"OwnerEmail\" xs:type=\"string\" readonly=\"true\" other:filters=\"=,!=\" other:supportOrderBy=\"false\" desc=\"The email of the asset owner.\" other:filterName=\"owner.email\" other:internalname=\"owner_email\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // OwnerUserId declares no filters at all, only an explicit order-by of false, although
          // it still carries the dotted filter name owner.userid.
          sb.append("<attr name=\"OwnerUserId\" xs:type=\"integer\" readonly=\"true\" other:supportOrderBy=\"false\" desc=\"The user Id of the asset owner.\" other:filterName=\"owner.userid\" other:internalname=\"owner_userid\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // Two appends share this line: CreatedDate, a read-only datetime with range filters, and
          // CreatorId, the first column of the createdby group, which pairs createdby.id with
          // createdby_id.
          sb.append("<attr name=\"CreatedDate\" xs:type=\"datetime\" readonly=\"true\" other:filters=\"=,!=,<,<=,>,>=\" other:supportOrderBy=\"true\" desc=\"The datetime when the asset was created.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");          sb.append("<attr name=\"CreatorId\" xs:type=\"integer\" readonly=\"true\" other:filters=\"=,!=,<,<=,>,>=\" other:supportOrderBy=\"true\" desc=\"The Id of the asset creator.\" other:filterName=\"createdby.id\" other:internalname=\"createdby_id\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // CreatorName is sortable but declares no filter operators, unlike CreatorId just before
          // it.
          sb.append("<attr name=\"CreatorName\" xs:type=\"string\" readonly=\"true\" other:supportOrderBy=\"true\" desc=\"The name of the asset creator.\" other:filterName=\"createdby.name\" other:internalname=\"createdby_name\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // CreatorEmail follows the same shape as OwnerEmail: read-only, not sortable, with the
          // dotted and underscore names of the createdby group.
          sb.append("<attr name=\"CreatorEmail\" xs:type=\"string\" readonly=\"true\" other:supportOrderBy=\"false\" desc=\"The email of the asset creator.\" other:filterName=\"createdby.email\" other:internalname=\"createdby_email\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // CreatorUserId declares no filter operators, matching OwnerUserId and ModifierUserId.
          sb.append("<attr name=\"CreatorUserId\" xs:type=\"integer\" readonly=\"true\" other:supportOrderBy=\"false\" desc=\"The user Id of the asset creator.\" other:filterName=\"createdby.userid\" other:internalname=\"createdby_userid\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // ModifiedDate is the only Assets column flagged IsTimeCheckColumn and
          // CanOrderTimeCheckColumn. It also accepts all six comparison operators and is sortable.
          sb.append("<attr name=\"ModifiedDate\" xs:type=\"datetime\" readonly=\"true\" other:filters=\"=,!=,<,<=,>,>=\" other:supportOrderBy=\"true\" desc=\"The last datetime when the asset was modified.\" other:IsTimeCheckColumn=\"true\" other:CanOrderTimeCheckColumn=\"true\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // ModifierId opens the modifiedby group with the pair modifiedby.id and modifiedby_id
          // and accepts the full range of operators.
          sb.append("<attr name=\"ModifierId\" xs:type=\"integer\" readonly=\"true\" other:filters=\"=,!=,<,<=,>,>=\" other:supportOrderBy=\"true\" desc=\"The Id of the asset modifier.\" other:filterName=\"modifiedby.id\" other:internalname=\"modifiedby_id\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // ModifierName is sortable but declares no filter operators, the same as CreatorName.
          sb.append("<attr name=\"ModifierName\" xs:type=\"string\" readonly=\"true\" other:supportOrderBy=\"true\" desc=\"The name of the asset modifier.\" other:filterName=\"modifiedby.name\" other:internalname=\"modifiedby_name\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // ModifierEmail is read-only and not sortable, like the other email columns of the
          // nested groups.
          sb.append("<attr name=\"ModifierEmail\" xs:type=\"string\" readonly=\"true\" other:supportOrderBy=\"false\" desc=\"The email of the asset modifier.\" other:filterName=\"modifiedby.email\" other:internalname=\"modifiedby_email\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // ModifierUserId closes the modifiedby group and, like the other user-id columns,
          // declares no filter operators.
          sb.append("<attr name=\"ModifierUserId\" xs:type=\"integer\" readonly=\"true\" other:supportOrderBy=\"false\" desc=\"The user Id of the asset modifier.\" other:filterName=\"modifiedby.userid\" other:internalname=\"modifiedby_userid\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // EnterpriseId is a read-only integer with the full operator set and order-by, and it
          // has no nested-path attributes.
          sb.append("<attr name=\"EnterpriseId\" xs:type=\"integer\" readonly=\"true\" other:filters=\"=,!=,<,<=,>,>=\" other:supportOrderBy=\"true\" desc=\"A short description of the ...\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // MemberId has the same flags as EnterpriseId: read-only integer, six operators,
          // sortable, and not writable.
          sb.append("<attr name=\"MemberId\" xs:type=\"integer\" readonly=\"true\" other:filters=\"=,!=,<,<=,>,>=\" other:supportOrderBy=\"true\" desc=\"Marketing Cloud MID (member ID) for your account.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // ActiveDate is not marked readonly, yet it is neither insertable nor updateable. It
          // accepts range operators and is sortable.
          sb.append("<attr name=\"ActiveDate\" xs:type=\"datetime\" other:filters=\"=,!=,<,<=,>,>=\" other:supportOrderBy=\"true\" desc=\"A short description of the ...\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // ExpirationDate matches ActiveDate except that order-by is declared false.
          sb.append("<attr name=\"ExpirationDate\" xs:type=\"datetime\" other:filters=\"=,!=,<,<=,>,>=\" other:supportOrderBy=\"false\" desc=\"A short description of the ...\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // ContentType is writable on insert and update, with equality filters only and no
          // ordering.
          sb.append("<attr name=\"ContentType\" xs:type=\"string\" other:filters=\"=,!=\" other:supportOrderBy=\"false\" desc=\"The type that the content attribute will be in.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // TypeId is required on insert together with Name; these are the only two Assets columns
          // flagged IsRequired. It maps to assettype.id for filters and assettype_id internally.
          sb.append("<attr name=\"TypeId\" xs:type=\"integer\" other:filters=\"=,!=,<,<=,>,>=\" other:supportOrderBy=\"true\" desc=\"The Id of the asset type.\" other:filterName=\"assettype.id\" other:internalname=\"assettype_id\" other:isinsertable=\"true\" other:isupdateable=\"true\" other:IsRequired=\"true\" />");
          // TypeName is writable and sortable but declares no filter operators, only its nested
          // names.
          sb.append("<attr name=\"TypeName\" xs:type=\"string\" other:supportOrderBy=\"true\" desc=\"The name of the asset type.\" other:filterName=\"assettype.name\" other:internalname=\"assettype_name\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // TypeDisplayName carries the assettype.displayname and assettype_displayname pair and
          // is not sortable.
          sb.append("<attr name=\"TypeDisplayName\" xs:type=\"string\" other:supportOrderBy=\"false\" desc=\"The display name of the asset type.\" other:filterName=\"assettype.displayname\" other:internalname=\"assettype_displayname\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // CategoryId is the one category column with filter operators (the full range). It
          // carries the names category.id and category_id.
          sb.append("<attr name=\"CategoryId\" xs:type=\"integer\" other:filters=\"=,!=,<,<=,>,>=\" other:supportOrderBy=\"true\" desc=\"The Id of the category where the asset is located.\" other:filterName=\"category.id\" other:internalname=\"category_id\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // CategoryName is sortable and writable but declares no filter operators.
          sb.append("<attr name=\"CategoryName\" xs:type=\"string\" other:supportOrderBy=\"true\" desc=\"The name of the category where the asset is located.\" other:filterName=\"category.name\" other:internalname=\"category_name\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // CategoryParentId completes the category group with category.parentid and
          // category_parentid. It is sortable and has no filters.
          sb.append("<attr name=\"CategoryParentId\" xs:type=\"integer\" other:supportOrderBy=\"true\" desc=\"The Parent Id of the category where the asset is located.\" other:filterName=\"category.parentid\" other:internalname=\"category_parentid\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // Content, Design and SuperContent are writable strings with equality filters and
          // order-by declared false.
          sb.append("<attr name=\"Content\" xs:type=\"string\" other:filters=\"=,!=\" other:supportOrderBy=\"false\" desc=\"The actual content of the asset.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // Design has the same flags as Content: writable, = and != filters, not sortable.
          sb.append("<attr name=\"Design\" xs:type=\"string\" other:filters=\"=,!=\" other:supportOrderBy=\"false\" desc=\"Fallback for display when neither content nor supercontent are provided.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // SuperContent is the last of the three content columns and has the same flag set.
          sb.append("<attr name=\"SuperContent\" xs:type=\"string\" other:filters=\"=,!=\" other:supportOrderBy=\"false\" desc=\"Content that supersedes content in terms of display.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // File declares neither filters nor order-by and is writable on insert and update.
          sb.append("<attr name=\"File\" xs:type=\"string\" desc=\"Base64-encoded string of a file associated with an asset.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // FileProperties is the first column mapped through an aggregate path (/fileProperties)
          // instead of a nested internal name, which suggests the value arrives as a whole
          // sub-object rather than a flat field.
          sb.append("<attr name=\"FileProperties\" xs:type=\"string\" desc=\"Stores the different properties that this asset refers to if it is a file type.\" other:aggregate=\"/fileProperties\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // The views columns all share filterName views and are neither insertable nor
          // updateable. Most of them point into the views object through an aggregate path;
          // ForwardHtml reads /views/forwardHTML.
          sb.append("<attr name=\"ForwardHtml\" xs:type=\"string\" desc=\"Field inside the views object.\" other:filterName=\"views\" other:aggregate=\"/views/forwardHTML\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // ForwardText reads the sibling path /views/forwardTEXT under the same views filter
          // name.
          sb.append("<attr name=\"ForwardText\" xs:type=\"string\" desc=\"Field inside the views object.\" other:filterName=\"views\" other:aggregate=\"/views/forwardTEXT\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // HtmlContent is the one views column that uses an internal name (views_html_content)
          // instead of an aggregate path.
          sb.append("<attr name=\"HtmlContent\" xs:type=\"string\" desc=\"Field inside the views object.\" other:filterName=\"views\" other:internalname=\"views_html_content\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // HtmlSlots adds isJsonArray to its aggregate path /views/html/slots; among the views
          // columns only this one carries that flag.
          sb.append("<attr name=\"HtmlSlots\" xs:type=\"string\" desc=\"Field inside the views object.\" other:filterName=\"views\" other:aggregate=\"/views/html/slots\" other:isJsonArray=\"true\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // HtmlTemplate reads /views/html/template and is read back only.
          sb.append("<attr name=\"HtmlTemplate\" xs:type=\"string\" desc=\"Field inside the views object.\" other:filterName=\"views\" other:aggregate=\"/views/html/template\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // Preheader maps to /views/preheader under the shared views filter name.
          sb.append("<attr name=\"Preheader\" xs:type=\"string\" desc=\"Field inside the views object.\" other:filterName=\"views\" other:aggregate=\"/views/preheader\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // SubjectLine maps to /views/subjectline and is neither insertable nor updateable.
          sb.append("<attr name=\"SubjectLine\" xs:type=\"string\" desc=\"Field inside the views object.\" other:filterName=\"views\" other:aggregate=\"/views/subjectline\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // SubscriptionCenter maps to /views/subscriptioncenter with the same flags as the other
          // views columns.
          sb.append("<attr name=\"SubscriptionCenter\" xs:type=\"string\" desc=\"Field inside the views object.\" other:filterName=\"views\" other:aggregate=\"/views/subscriptioncenter\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // Text maps to /views/text.
          sb.append("<attr name=\"Text\" xs:type=\"string\" desc=\"Field inside the views object.\" other:filterName=\"views\" other:aggregate=\"/views/text\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // ViewAsAWebPage is the last views column and maps to /views/viewAsAWebPage.
          sb.append("<attr name=\"ViewAsAWebPage\" xs:type=\"string\" desc=\"Field inside the views object.\" other:filterName=\"views\" other:aggregate=\"/views/viewAsAWebPage\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // GenerateFrom is writable, declares order-by false and has no filter operators.
          sb.append("<attr name=\"GenerateFrom\" xs:type=\"string\" other:supportOrderBy=\"false\" desc=\"Tells the sending compiler what view to use for generating this view's content.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // Slots is writable through the aggregate path /slots, unlike the read-only views
          // columns above.
          sb.append("<attr name=\"Slots\" xs:type=\"string\" desc=\"Slots within the asset.\" other:aggregate=\"/slots\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // Blocks is writable through /blocks, with the same flags as Slots.
          sb.append("<attr name=\"Blocks\" xs:type=\"string\" desc=\"Blocks within the asset.\" other:aggregate=\"/blocks\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // MinBlocks is a writable integer and sortable; its counterpart MaxBlocks on the next
          // line is not sortable.
          sb.append("<attr name=\"MinBlocks\" xs:type=\"integer\" other:supportOrderBy=\"true\" desc=\"Minimum number of blocks within an asset.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // MaxBlocks declares order-by false and no filters.
          sb.append("<attr name=\"MaxBlocks\" xs:type=\"integer\" other:supportOrderBy=\"false\" desc=\"Maximum number of blocks within an asset.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // AllowedBlocks is a writable aggregate at /allowedBlocks flagged isJsonArray, so it is
          // marked as a JSON array rather than an object.
          sb.append("<attr name=\"AllowedBlocks\" xs:type=\"string\" desc=\"List of blocks that are allowed in the asset.\" other:aggregate=\"/allowedBlocks\" other:isJsonArray=\"true\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // Template is a writable aggregate at /template.
          sb.append("<attr name=\"Template\" xs:type=\"string\" desc=\"Template the asset follows.\" other:aggregate=\"/template\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // CustomFields is a writable aggregate at /customFields.
          sb.append("<attr name=\"CustomFields\" xs:type=\"string\" desc=\"Custom fields within an asset.\" other:aggregate=\"/customFields\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // Data is a writable aggregate at /data.
          sb.append("<attr name=\"Data\" xs:type=\"string\" desc=\"Property bag containing the asset data.\" other:aggregate=\"/data\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // Channels is a writable aggregate at /channels without the array flag.
          sb.append("<attr name=\"Channels\" xs:type=\"string\" desc=\"List of channels that are allowed to use this asset.\" other:aggregate=\"/channels\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // Version is a writable, sortable integer.
          sb.append("<attr name=\"Version\" xs:type=\"integer\" other:supportOrderBy=\"true\" desc=\"The version of the asset.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // Locked is the only boolean column of Assets and is writable on insert and update.
          sb.append("<attr name=\"Locked\" xs:type=\"boolean\" desc=\"Specifies if the asset can be modified or not.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // Status is an aggregate at /status that is neither insertable nor updateable.
          sb.append("<attr name=\"Status\" xs:type=\"string\" desc=\"The asset's status.\" other:aggregate=\"/status\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // Tags is a writable aggregate at /tags flagged isJsonArray, like AllowedBlocks.
          sb.append("<attr name=\"Tags\" xs:type=\"string\" desc=\"List of tags associated with the asset.\" other:aggregate=\"/tags\" other:isJsonArray=\"true\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // BusinessUnitAvailability is a writable aggregate at /businessUnitAvailability.
          sb.append("<attr name=\"BusinessUnitAvailability\" xs:type=\"string\" desc=\"A dictionary of member IDs that have been granted access to the asset.\" other:aggregate=\"/businessUnitAvailability\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // SharingProperties is the last Assets column, a writable aggregate at
          // /sharingProperties.
          sb.append("<attr name=\"SharingProperties\" xs:type=\"string\" desc=\"Allows you to share content with one or more business units that have Content Builder Sharing enabled.\" other:aggregate=\"/sharingProperties\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // Closes the column list. Everything appended after this sets paths and the per-method
          // blocks.
          sb.append("</rsb:info>");
          // Lists are read from /json/items while single-row reads use /json, the split shared by
          // most tables in this group.
          sb.append("<rsb:set attr=\"XPath\" value=\"/json/items\" />");
          // XPathSingle is set separately so that a single-row read, which has no items wrapper,
          // can use the root path.
          sb.append("<rsb:set attr=\"XPathSingle\" value=\"/json\" />");
          // GET routes to the REST select operation. Its output is bound to toout and pushed, the
          // same call shape used by every table method block in this group.
          sb.append("<rsb:script method=\"GET\"><rsb:call op=\"salesforcemarketingcloudrestadoSelect\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          // POST routes to the insert operation.
          sb.append("<rsb:script method=\"POST\"><rsb:call op=\"salesforcemarketingcloudrestadoInsert\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          // MERGE routes to the update operation. Together with POST and DELETE, its presence
          // matches the true insertable, updateable and deletable flags of the Assets row in
          // addRestRows.
          sb.append("<rsb:script method=\"MERGE\"><rsb:call op=\"salesforcemarketingcloudrestadoUpdate\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          // DELETE routes to the delete operation.
          sb.append("<rsb:script method=\"DELETE\"><rsb:call op=\"salesforcemarketingcloudrestadoDelete\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          // Closes the root opened at the start of the block.
          sb.append("</rsb:script>");
          // Stored under the upper-cased file name. resolve("Assets.rsd") upper-cases its argument
          // to ASSETS.RSD and returns this text.
          schemasREST.put("ASSETS.RSD", sb.toString());
        }

      // AssetTypes is read-only: every column is readonly and there is only a GET block. It sets
      // no XPath at all, and its Id references Assets.TypeId.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"AssetTypes\" description=\"Get all available asset types in Salesforce Marketing Cloud.\"><attr name=\"Id\" key=\"true\" xs:type=\"integer\" readonly=\"true\" desc=\"The Id of the asset type.\" references=\"Assets.TypeId\" /><attr name=\"Name\" xs:type=\"string\" readonly=\"true\" desc=\"The name of the asset type.\" /><attr name=\"IsBaseAssetType\" xs:type=\"boolean\" readonly=\"true\" desc=\"Whether the asset type is a base asset type or not.\" /><attr name=\"ParentId\" xs:type=\"integer\" readonly=\"true\" desc=\"The Id of the parent asset type.\" /></rsb:info><rsb:script method=\"GET\"><rsb:call op=\"salesforcemarketingcloudrestadoSelect\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script></rsb:script>";
      // The key matches the AssetTypes row in addRestRows, which is a VIEW with all three write
      // flags false.
      schemasREST.put("ASSETTYPES.RSD", table);

      {
          // The Callbacks schema reuses the name sb inside its own block scope.
          StringBuilder sb;
          sb = new StringBuilder();
          // Same root and namespace as the other table scripts.
          sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
          sb.append("<rsb:info title=\"Callbacks\" description=\"Create, update, delete and query event notification callbacks\">");
          // CallbackId is a string key with selectsingle and only the = operator. Its
          // insertUpdateXPath /callbackId names where the value sits in a write body, although the
          // column itself is not writable.
          sb.append("<attr name=\"CallbackId\" key=\"true\" xs:type=\"string\" other:selectsingle=\"true\" other:insertUpdateXPath=\"/callbackId\" other:filters=\"=\" desc=\"The Id of the event notification callback.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // CallbackName is required and writable and maps to /callbackName for writes.
          sb.append("<attr name=\"CallbackName\" xs:type=\"string\" other:insertUpdateXPath=\"/callbackName\" desc=\"The name of the event notification callback.\" other:isinsertable=\"true\" other:isupdateable=\"true\" other:IsRequired=\"true\" />");       
          // Url is required and writable on insert and update.
          sb.append("<attr name=\"Url\" xs:type=\"string\" desc=\"The url of the event notification callback.\" other:isinsertable=\"true\" other:isupdateable=\"true\" other:IsRequired=\"true\" />");
          // MaxBatchSize is an optional writable integer.
          sb.append("<attr name=\"MaxBatchSize\" xs:type=\"integer\" desc=\"Maximum batch size of the event notification callback.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // Status and StatusReason on the next line are returned values, neither insertable nor
          // updateable.
          sb.append("<attr name=\"Status\" xs:type=\"string\" desc=\"The status of the event notification callback.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"StatusReason\" xs:type=\"string\" desc=\"The status reason of the event notification callback.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          sb.append("</rsb:info>");
          // Unlike Assets, both the list path and the single path are /json, so list responses are
          // read from the root rather than from an items array.
          sb.append("<rsb:set attr=\"XPath\" value=\"/json\" />");
          sb.append("<rsb:set attr=\"XPathSingle\" value=\"/json\" />");
          sb.append("<rsb:script method=\"GET\"><rsb:call op=\"salesforcemarketingcloudrestadoSelect\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          // POST, MERGE and DELETE are all present, matching the all-true Callbacks row.
          sb.append("<rsb:script method=\"POST\"><rsb:call op=\"salesforcemarketingcloudrestadoInsert\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          sb.append("<rsb:script method=\"MERGE\"><rsb:call op=\"salesforcemarketingcloudrestadoUpdate\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          sb.append("<rsb:script method=\"DELETE\"><rsb:call op=\"salesforcemarketingcloudrestadoDelete\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          sb.append("</rsb:script>");
          // Stored as CALLBACKS.RSD; Subscriptions later references Callbacks.CallbackId.
          schemasREST.put("CALLBACKS.RSD", sb.toString());
        }

      {
          // CampaignAssets block.
          StringBuilder sb;
          sb = new StringBuilder();
          sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
          sb.append("<rsb:info title=\"CampaignAssets\" description=\"Create, update, delete and query Campaign Assets.\">");
          // Id is an integer key with only the = operator and selectsingle.
          sb.append("<attr name=\"Id\" key=\"true\" xs:type=\"integer\" readonly=\"true\" other:selectsingle=\"true\" other:filters=\"=\" desc=\"The Id of the campaign asset.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // CampaignId is marked readonly yet is insertable and required; it cannot be updated, so
          // it is supplied on insert only.
          sb.append("<attr name=\"CampaignId\" xs:type=\"integer\" readonly=\"true\" other:filters=\"=\" desc=\"CampaignId assosiated with the asset.\" other:isinsertable=\"true\" other:isupdateable=\"false\" other:IsRequired=\"true\" />");
          // Type is required on insert and cannot be updated.
          sb.append("<attr name=\"Type\" xs:type=\"string\" desc=\"Type of the campaign asset.\" other:isinsertable=\"true\" other:isupdateable=\"false\" other:IsRequired=\"true\" />");
          // ItemId is an array written to /ids; it is required on insert and cannot be updated.
          sb.append("<attr name=\"ItemId\" xs:type=\"string\" other:isArray=\"true\" other:insertUpdateXPath=\"/ids\" desc=\"Internal object id.\" other:isinsertable=\"true\" other:isupdateable=\"false\" other:IsRequired=\"true\" />");
          // CreatedDate is returned only.
          sb.append("<attr name=\"CreatedDate\" xs:type=\"datetime\" desc=\"The exact time when the asset was created.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          sb.append("</rsb:info>");
          // List reads use /json/items and single reads use /json.
          sb.append("<rsb:set attr=\"XPath\" value=\"/json/items\" />");
          sb.append("<rsb:set attr=\"XPathSingle\" value=\"/json\" />");
          sb.append("<rsb:script method=\"GET\"><rsb:call op=\"salesforcemarketingcloudrestadoSelect\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          sb.append("<rsb:script method=\"POST\"><rsb:call op=\"salesforcemarketingcloudrestadoInsert\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          // There is no MERGE block, only GET, POST and DELETE, which matches the updateable false
          // flag of the CampaignAssets row.
          sb.append("<rsb:script method=\"DELETE\"><rsb:call op=\"salesforcemarketingcloudrestadoDelete\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          sb.append("</rsb:script>");
          // Registered as CAMPAIGNASSETS.RSD.
          schemasREST.put("CAMPAIGNASSETS.RSD", sb.toString());
        }

      {
          // Campaigns block.
          StringBuilder sb;
          sb = new StringBuilder();
          sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
          sb.append("<rsb:info title=\"Campaigns\" description=\"Create, update, delete and query Campaigns.\">");
          // Id is an integer key with = only and selectsingle.
          sb.append("<attr name=\"Id\" key=\"true\" xs:type=\"integer\" readonly=\"true\" other:selectsingle=\"true\" other:filters=\"=\" desc=\"The Id of the Campaign.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // Name is sortable and writable; unlike in most tables it is not flagged required.
          sb.append("<attr name=\"Name\" xs:type=\"string\" other:supportOrderBy=\"true\" desc=\"Name of the Campaign.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // CampaignCode can be set on insert but not updated.
          sb.append("<attr name=\"CampaignCode\" xs:type=\"string\" desc=\"The Campaign code.\" other:isinsertable=\"true\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"Color\" xs:type=\"string\" desc=\"The Campaign color.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // Favorite is a writable boolean.
          sb.append("<attr name=\"Favorite\" xs:type=\"boolean\" desc=\"True if marked as favorite Campaign.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // CreatedDate and ModifiedDate are sortable and returned only.
          sb.append("<attr name=\"CreatedDate\" xs:type=\"datetime\" other:supportOrderBy=\"true\" desc=\"The exact time when the Campaign was created.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"ModifiedDate\" xs:type=\"datetime\" other:supportOrderBy=\"true\" desc=\"Last time the Campaign was updated.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"Description\" xs:type=\"string\" desc=\"Description of the Campaign.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          sb.append("</rsb:info>");
          sb.append("<rsb:set attr=\"XPath\" value=\"/json/items\" />");
          sb.append("<rsb:set attr=\"XPathSingle\" value=\"/json\" />");
          sb.append("<rsb:script method=\"GET\"><rsb:call op=\"salesforcemarketingcloudrestadoSelect\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          sb.append("<rsb:script method=\"POST\"><rsb:call op=\"salesforcemarketingcloudrestadoInsert\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          // There is no MERGE block, so update stays unavailable even though several columns carry
          // isupdateable true; the Campaigns row has updateable false.
          sb.append("<rsb:script method=\"DELETE\"><rsb:call op=\"salesforcemarketingcloudrestadoDelete\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          sb.append("</rsb:script>");
          // Registered as CAMPAIGNS.RSD.
          schemasREST.put("CAMPAIGNS.RSD", sb.toString());
          }

      {
          // Categories block.
          StringBuilder sb;
          sb = new StringBuilder();
          sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
          sb.append("<rsb:info title=\"Categories\" description=\"Create, update, delete and query categories(folders) in Content Builder.\">");
          // Id is an integer key that is sortable, with = and selectsingle.
          sb.append("<attr name=\"Id\" key=\"true\" xs:type=\"integer\" readonly=\"true\" other:selectsingle=\"true\" other:supportOrderBy=\"true\" other:filters=\"=\" desc=\"The Id of the category(folder) in Content Builder.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // Name is required and sortable.
          sb.append("<attr name=\"Name\" xs:type=\"string\" other:supportOrderBy=\"true\" desc=\"Name of the category.\" other:isinsertable=\"true\" other:isupdateable=\"true\" other:IsRequired=\"true\" />");
          // ParentId is required, sortable and filterable with =.
          sb.append("<attr name=\"ParentId\" xs:type=\"integer\" other:supportOrderBy=\"true\" other:filters=\"=\" desc=\"ID of the parent category.\" other:isinsertable=\"true\" other:isupdateable=\"true\" other:IsRequired=\"true\" />");   
          // CategoryType is writable; its description ties the value asset-shared to also sending
          // SharingProperties.
          sb.append("<attr name=\"CategoryType\" xs:type=\"string\" desc=\"The type of category, either asset or asset-shared, which is automatically set to the CategoryType of the parent category. If set to asset-shared, include the SharingProperties in the call.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          sb.append("<attr name=\"EnterpriseId\" xs:type=\"integer\" desc=\"ID of the enterprise this business unit belongs to.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          sb.append("<attr name=\"MemberId\" xs:type=\"integer\" desc=\"ID of the member who creates the category.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // SharedWith is an array aggregated from /sharingProperties/sharedWith. Its description
          // limits it to 100 ids and forbids mixing 0 with other ids.
          sb.append("<attr name=\"SharedWith\" xs:type=\"string\" desc=\"List of up to 100 MID IDs the category is shared with. To share the category with all business units in the enterprise, and if your account has access to Content Builder Across Enterprise Sharing, set this to 0. SharedWith cannot contain 0 and other MIDs simultaneously. Since shared categories live in and are owned by the enterprise business unit, don't include the enterprise business unit in the SharedWith property.\" other:isArray=\"true\" other:aggregate=\"/sharingProperties/sharedWith\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // SharingType allows only the value edit and maps internally to
          // sharingproperties_sharingtype.
          sb.append("<attr name=\"SharingType\" xs:type=\"string\" desc=\"Indicates the permission that you are granting to the list of MIDs in sharedWith. The only possible value for categories is edit.\" other:internalname=\"sharingproperties_sharingtype\" values=\"edit\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // Description is appended together with the closing info tag on one line, so the info
          // block ends here.
          sb.append("<attr name=\"Description\" xs:type=\"string\" desc=\"Description of the category.\" other:isinsertable=\"true\" other:isupdateable=\"true\" /></rsb:info>");
          sb.append("<rsb:set attr=\"XPath\" value=\"/json/items\" />");
          sb.append("<rsb:set attr=\"XPathSingle\" value=\"/json\" />");
          sb.append("<rsb:script method=\"GET\"><rsb:call op=\"salesforcemarketingcloudrestadoSelect\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          sb.append("<rsb:script method=\"POST\"><rsb:call op=\"salesforcemarketingcloudrestadoInsert\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          // All four method blocks are present, matching the all-true Categories row.
          sb.append("<rsb:script method=\"MERGE\"><rsb:call op=\"salesforcemarketingcloudrestadoUpdate\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          sb.append("<rsb:script method=\"DELETE\"><rsb:call op=\"salesforcemarketingcloudrestadoDelete\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          sb.append("</rsb:script>");
          // Registered as CATEGORIES.RSD.
          schemasREST.put("CATEGORIES.RSD", sb.toString());
        }

      {
          // EventDefinitions block.
          StringBuilder sb;
          sb = new StringBuilder();
          sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
          sb.append("<rsb:info title=\"EventDefinitions\" description=\"Create, delete and query event definitions.\">");
          // Id is a read-only string key with = and selectsingle.
          sb.append("<attr name=\"Id\" key=\"true\" xs:type=\"string\" readonly=\"true\" other:selectsingle=\"true\" other:filters=\"=\" desc=\"The Id of the event definition.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // Type is required and insert-only and is limited to four listed values.
          sb.append("<attr name=\"Type\" xs:type=\"string\" desc=\"The type of the event definition.\" values=\"Event,ContactEvent,DateEvent,RestEvent\" other:isinsertable=\"true\" other:isupdateable=\"false\" other:IsRequired=\"true\" />");
          // Name is the only column here whose filter operator is contains; it is required.
          sb.append("<attr name=\"Name\" xs:type=\"string\" other:filters=\"contains\" desc=\"A name for your Event Definition that identifies the event in Marketing Cloud.\" other:isinsertable=\"true\" other:isupdateable=\"true\" other:IsRequired=\"true\" />");
          // CreatedDate and ModifiedDate carry parseTimezoneCST, a flag also used by Journeys and
          // JourneyAuditLogs.
          sb.append("<attr name=\"CreatedDate\" xs:type=\"datetime\" readonly=\"true\" desc=\"The datetime when the event definition was created.\" other:parseTimezoneCST=\"true\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"CreatedBy\" xs:type=\"integer\" readonly=\"true\" desc=\"The Id of the event definition creator.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"ModifiedDate\" xs:type=\"datetime\" readonly=\"true\" desc=\"The datetime when the event definition was updated.\" other:parseTimezoneCST=\"true\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"ModifiedBy\" xs:type=\"integer\" readonly=\"true\" desc=\"The Id of the event definition modifier.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // Mode defaults to Production and pairs each allowed value with a number in
          // filterValuesMap (Production:1, Test:2), so a filter Mode = 'Test' is paired with 2. It
          // is insert-only.
          sb.append("<attr name=\"Mode\" xs:type=\"string\" other:filters=\"=\" desc=\"The mode in which the event definitions can run.\" default=\"Production\" values=\"Production,Test\" other:filterValuesMap=\"Production:1,Test:2\" other:isinsertable=\"true\" other:isupdateable=\"false\" />");
          // EventDefinitionKey is insert-only.
          sb.append("<attr name=\"EventDefinitionKey\" xs:type=\"string\" desc=\"Unique Id for an Event Definition in Marketing Cloud. Don't include special characters.\" other:isinsertable=\"true\" other:isupdateable=\"false\" />");
          // DataExtensionId is one of only two EventDefinitions columns that are both insertable
          // and updateable; the other is Name.
          sb.append("<attr name=\"DataExtensionId\" xs:type=\"string\" desc=\"The ID for the data extension associated with the event. Events fired from the API write to this data extension. Required only when not providing a schema.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          sb.append("<attr name=\"DataExtensionName\" xs:type=\"string\" desc=\"The read-only name of the data extension associated with the event.\" other:isinsertable=\"true\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"Description\" xs:type=\"string\" desc=\"The description of Event Definition.\" other:isinsertable=\"true\" other:isupdateable=\"false\" />");
          // Schema is an insert-only aggregate at /schema.
          sb.append("<attr name=\"Schema\" xs:type=\"string\" desc=\"Schema information for an event. The call uses this information to create a data extension associated with the Event Definition. Only required when not providing a dataExtensionId value.\" other:aggregate=\"/schema\" other:isinsertable=\"true\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"SendableCustomObjectField\" xs:type=\"string\" desc=\"Defines the subscriber key or email address within a data extension. Required when defining a schema.\" other:isinsertable=\"true\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"SendableSubscriberField\" xs:type=\"string\" desc=\"Indicates type of sendable subscriber field. The default value is SubscriberKey. Required when defining a schema.\" other:isinsertable=\"true\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"Schedule\" xs:type=\"string\" desc=\"Creates an automation run daily according to the defined schedule. The call automatically adds a Fire Event activity to the automation. This automation fires events from the data extension defined as part of the Event Definition.\" other:isinsertable=\"true\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"FilterDefinitionId\" xs:type=\"string\" desc=\"The Id of the filter definition.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"FilterDefinitionTemplate\" xs:type=\"string\" desc=\"The template of the filter definition.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"IconUrl\" xs:type=\"string\" desc=\"URL to an icon displayed in Event Administration and the Journey Builder Canvas that identifies an Event Definition.\" other:isinsertable=\"true\" other:isupdateable=\"false\" />");
          // Arguments, Configuration and Metadata are insert-only aggregates;
          // ConfigurationArguments is read back only.
          sb.append("<attr name=\"Arguments\" xs:type=\"string\" desc=\"Contains filter criteria for the Event Definition. Only required for types other than event.\" other:aggregate=\"/arguments\" other:isinsertable=\"true\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"Configuration\" xs:type=\"string\" desc=\"Optional configuration data for the event. Only required for types other than event.\" other:aggregate=\"/configuration\" other:isinsertable=\"true\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"ConfigurationArguments\" xs:type=\"string\" desc=\"The configuration arguments of Event Definition.\" other:aggregate=\"/configurationArguments\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"Metadata\" xs:type=\"string\" desc=\"Optional data describing the event and its configuration. Only required for types other than event.\" other:aggregate=\"/metaData\" other:isinsertable=\"true\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"InteractionCount\" xs:type=\"integer\" desc=\"The interaction counter.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // IsVisibleInPicker defaults to true.
          sb.append("<attr name=\"IsVisibleInPicker\" xs:type=\"boolean\" desc=\"Indicates whether the Event Picker shows the Event Definition to users when configuring a journey.\" default=\"true\" other:isinsertable=\"true\" other:isupdateable=\"false\" />");
          // Category defaults to event.
          sb.append("<attr name=\"Category\" xs:type=\"string\" desc=\"Broad category of the event type.\" default=\"event\" other:isinsertable=\"true\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"PublishedInteractionCount\" xs:type=\"integer\" desc=\"The published interaction counter.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"AutomationId\" xs:type=\"string\" desc=\"The Id of the Automation.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          sb.append("</rsb:info>");
          sb.append("<rsb:set attr=\"XPath\" value=\"/json/items\" />");
          sb.append("<rsb:set attr=\"XPathSingle\" value=\"/json\" />");
          sb.append("<rsb:script method=\"GET\"><rsb:call op=\"salesforcemarketingcloudrestadoSelect\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          sb.append("<rsb:script method=\"POST\"><rsb:call op=\"salesforcemarketingcloudrestadoInsert\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          // DELETE is present without MERGE, matching insertable and deletable true with
          // updateable false in the row.
          sb.append("<rsb:script method=\"DELETE\"><rsb:call op=\"salesforcemarketingcloudrestadoDelete\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          sb.append("</rsb:script>");
          // Registered as EVENTDEFINITIONS.RSD.
          schemasREST.put("EVENTDEFINITIONS.RSD", sb.toString());
      }

      {
          // The first messenger-property table; its schema and the one in the later LINE block
          // share the same structure.
          StringBuilder sb;
          sb = new StringBuilder();  
          sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
          sb.append("<rsb:info title=\"FacebookMessengerProperties\" description=\"Query and create Facebook messenger properties.\">");
          // PageId is a writable string key that is required on insert. Like every column in this
          // table, its write path nests under /ottPlatformAttributes.
          sb.append("<attr name=\"PageId\" key=\"true\" xs:type=\"string\" other:selectsingle=\"true\" other:filters=\"=\" other:insertUpdateXPath=\"/ottPlatformAttributes/pageId\" desc=\"The PageId of the Facebook Messenger property.\" other:isinsertable=\"true\" other:isupdateable=\"false\" other:IsRequired=\"true\" />");
          sb.append("<attr name=\"ApplicationId\" xs:type=\"string\" other:insertUpdateXPath=\"/ottPlatformAttributes/applicationId\" desc=\"Facebook Application Id.\" other:isinsertable=\"true\" other:isupdateable=\"false\" other:IsRequired=\"true\" />");
          // Each credential-like column is required and insert-only.
          sb.append("<attr name=\"ApplicationSecret\" xs:type=\"string\" other:insertUpdateXPath=\"/ottPlatformAttributes/applicationSecret\" desc=\"Facebook Application Secret.\" other:isinsertable=\"true\" other:isupdateable=\"false\" other:IsRequired=\"true\" />");
          sb.append("<attr name=\"PageName\" xs:type=\"string\" other:insertUpdateXPath=\"/ottPlatformAttributes/pageName\" desc=\"Facebook Page Name.\" other:isinsertable=\"true\" other:isupdateable=\"false\" other:IsRequired=\"true\" />");
          sb.append("<attr name=\"PageAccessToken\" xs:type=\"string\" other:insertUpdateXPath=\"/ottPlatformAttributes/pageAccessToken\" desc=\"Access Token required to authenticate send messages requests to Facebook networks.\" other:isinsertable=\"true\" other:isupdateable=\"false\" other:IsRequired=\"true\" />");
          sb.append("<attr name=\"CallbackVerifyToken\" xs:type=\"string\" other:insertUpdateXPath=\"/ottPlatformAttributes/callbackVerifyToken\" desc=\"Facebook Verify Token need to verify callback events.\" other:isinsertable=\"true\" other:isupdateable=\"false\" other:IsRequired=\"true\" />");
          sb.append("<attr name=\"EndpointUrl\" xs:type=\"string\" other:insertUpdateXPath=\"/ottPlatformAttributes/endpointUrl\" desc=\"Send API url of the Facebook network.\" other:isinsertable=\"true\" other:isupdateable=\"false\" other:IsRequired=\"true\" />");
          // IsActive is optional and insert-only.
          sb.append("<attr name=\"IsActive\" xs:type=\"boolean\" other:insertUpdateXPath=\"/ottPlatformAttributes/isActive\" desc=\"Indicate if the Facebook Messenger resource is active.\" other:isinsertable=\"true\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"ApiVersion\" xs:type=\"string\" other:insertUpdateXPath=\"/ottPlatformAttributes/apiVersion\" desc=\"The API version of the OTT property.\" other:isinsertable=\"true\" other:isupdateable=\"true\" other:IsRequired=\"true\" />");
          sb.append("</rsb:info>");
          // Both read paths go one level deeper, into ottPlatformAttributes, so rows are read from
          // that nested object rather than from the item itself.
          sb.append("<rsb:set attr=\"XPath\" value=\"/json/items/ottPlatformAttributes\" />");
          sb.append("<rsb:set attr=\"XPathSingle\" value=\"/json/ottPlatformAttributes\" />");
          sb.append("<rsb:script method=\"GET\"><rsb:call op=\"salesforcemarketingcloudrestadoSelect\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          // Only GET and POST exist, matching the row that allows insert alone.
          sb.append("<rsb:script method=\"POST\"><rsb:call op=\"salesforcemarketingcloudrestadoInsert\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          sb.append("</rsb:script>");
          // Registered as FACEBOOKMESSENGERPROPERTIES.RSD.
          schemasREST.put("FACEBOOKMESSENGERPROPERTIES.RSD", sb.toString());
      }

      {
          // JourneyActivities block.
          StringBuilder sb;
          sb = new StringBuilder();
          sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
          sb.append("<rsb:info title=\"JourneyActivities\" description=\"Create, update and query journey activities.\">");
          // Id, JourneyId and JourneyVersion are all keys, so a row is identified by the three
          // together. Write paths use /activities[{0}]/..., where {0} is a position placeholder
          // into the activities array.
          sb.append("<attr name=\"Id\" key=\"true\" xs:type=\"string\" other:internalname=\"activities_id\" other:insertUpdateXPath=\"/activities[{0}]/id\" desc=\"This is the Marketing Cloud-provided unique ID for this particular activity.\" other:isinsertable=\"true\" other:isupdateable=\"false\" other:IsRequired=\"true\" />");
          // JourneyId references Journeys.Id and carries selectsingle and the = filter.
          sb.append("<attr name=\"JourneyId\" key=\"true\" xs:type=\"string\" desc=\"A unique identifier for this journey that is generated and assigned by the journey API during creation.\" other:isinsertable=\"true\" other:isupdateable=\"false\" other:IsRequired=\"true\" other:filters=\"=\" references=\"Journeys.Id\" other:selectsingle=\"true\" />");
          // JourneyVersion references Journeys.Version and is filtered under the name
          // versionNumber.
          sb.append("<attr name=\"JourneyVersion\" key=\"true\" xs:type=\"integer\" desc=\"This number denotes the iteration of this particular journey.\" other:isinsertable=\"true\" other:isupdateable=\"false\" other:filters=\"=\" references=\"Journeys.Version\" other:filterName=\"versionNumber\" />");
          // Key is required and insert-only, with the same indexed write-path pattern.
          sb.append("<attr name=\"Key\" xs:type=\"string\" other:internalname=\"activities_key\" other:insertUpdateXPath=\"/activities[{0}]/key\" desc=\"This is the customer key (journey-unique) for this particular activity.\" other:isinsertable=\"true\" other:isupdateable=\"false\" other:IsRequired=\"true\" />");
          sb.append("<attr name=\"Name\" xs:type=\"string\" other:internalname=\"activities_name\" other:insertUpdateXPath=\"/activities[{0}]/name\" desc=\"This is the display name for this activity, it will be shown in the Journey Builder UI.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          sb.append("<attr name=\"Description\" xs:type=\"string\" other:internalname=\"activities_description\" other:insertUpdateXPath=\"/activities[{0}]/description\" desc=\"This is the description for this activity.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // Type is required and updateable.
          sb.append("<attr name=\"Type\" xs:type=\"string\" other:internalname=\"activities_type\" other:insertUpdateXPath=\"/activities[{0}]/type\" desc=\"This property defines what type of activity this is. The expected input for each activity must be passed as an argument to operate correctly.\" other:isinsertable=\"true\" other:isupdateable=\"true\" other:IsRequired=\"true\" />");
          // Outcomes reads its aggregate from /activities/outcomes as a JSON array and writes to
          // the indexed activities path.
          sb.append("<attr name=\"Outcomes\" xs:type=\"string\" other:insertUpdateXPath=\"/activities[{0}]/outcomes\" desc=\"This is a json array of 'outcome' objects.\" other:isinsertable=\"true\" other:isupdateable=\"true\" other:aggregate=\"/activities/outcomes\" other:isJsonArray=\"true\" />");
          // Arguments and ConfigurationArguments are required and read through aggregates under
          // /activities.
          sb.append("<attr name=\"Arguments\" xs:type=\"string\" other:insertUpdateXPath=\"/activities[{0}]/arguments\" desc=\"This is an object which represents the arguments this particular activity expects to be passed for use at runtime. Each activity type has its own unique argument parameters which are expected.\" other:isinsertable=\"true\" other:isupdateable=\"true\" other:IsRequired=\"true\" other:aggregate=\"/activities/arguments\" />");
          sb.append("<attr name=\"ConfigurationArguments\" xs:type=\"string\" other:insertUpdateXPath=\"/activities[{0}]/configurationArguments\" desc=\"This is an object which represents the arguments this particular activity expects to be passed for use both at publish and runtime. Each activity type has its own unique argument parameters which are expected.\" other:isinsertable=\"true\" other:isupdateable=\"true\" other:IsRequired=\"true\" other:aggregate=\"/activities/configurationArguments\" />");
          sb.append("</rsb:info>");
          sb.append("<rsb:set attr=\"XPath\" value=\"/json/items\" />");
          // subRepeatPath /activities is set between the two paths. Rows here come from the
          // activities array inside each journey item rather than from the item itself.
          sb.append("<rsb:set attr=\"subRepeatPath\" value=\"/activities\" />");
          sb.append("<rsb:set attr=\"XPathSingle\" value=\"/json\" />");
          sb.append("<rsb:script method=\"GET\"><rsb:call op=\"salesforcemarketingcloudrestadoSelect\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          sb.append("<rsb:script method=\"POST\"><rsb:call op=\"salesforcemarketingcloudrestadoInsert\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          // MERGE exists but DELETE does not, matching the row's insertable and updateable true
          // with deletable false.
          sb.append("<rsb:script method=\"MERGE\"><rsb:call op=\"salesforcemarketingcloudrestadoUpdate\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          sb.append("</rsb:script>");
          // Registered as JOURNEYACTIVITIES.RSD.
          schemasREST.put("JOURNEYACTIVITIES.RSD", sb.toString());
      }

      {
          // JourneyAuditLogs block.
          StringBuilder sb;
          sb = new StringBuilder();
          sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
          sb.append("<rsb:info title=\"JourneyAuditLogs\" description=\"Retrieves an audit log of a journey and its versions.\">");
          // JourneyId maps internally to id and references Journeys.Id; it has no key flag.
          sb.append("<attr name=\"JourneyId\" xs:type=\"string\" other:internalname=\"id\" other:filters=\"=\" desc=\"A unique identifier for this journey that is generated and assigned by the journey API during creation.\" references=\"Journeys.Id\" />");
          // JourneyVersion maps internally to versionNumber and also uses that name for filters.
          sb.append("<attr name=\"JourneyVersion\" xs:type=\"integer\" other:internalname=\"versionNumber\" other:filters=\"=\" desc=\"This number denotes the iteration of this particular journey.\" references=\"Journeys.Version\" other:filterName=\"versionNumber\" />");
          sb.append("<attr name=\"Key\" xs:type=\"string\" desc=\"The customer key (also a unique identifier within the MID) for this journey.\" />");
          // Action defaults to all and accepts six listed values.
          sb.append("<attr name=\"Action\" xs:type=\"string\" other:filters=\"=\" desc=\"The actions used to build your audit log.\" default=\"all\" values=\"all,create,modify,publish,unpublish,delete\" />");
          sb.append("<attr name=\"Name\" xs:type=\"string\" desc=\"This is the display name for this activity, it will be shown in the Journey Builder UI.\" />");
          sb.append("<attr name=\"Description\" xs:type=\"string\" desc=\"This is the description for the journey.\" />");
          // ActionDate maps to timestamp and is parsed with the same timezone flag as the journey
          // dates.
          sb.append("<attr name=\"ActionDate\" xs:type=\"datetime\" other:internalname=\"timestamp\" desc=\"The datetime of the action.\" other:parseTimezoneCST=\"true\" />");
          // UserId and UserName map to user_UserId and user_name.
          sb.append("<attr name=\"UserId\" xs:type=\"integer\" other:internalname=\"user_UserId\" desc=\"Id of user who performed the action.\" />");
          sb.append("<attr name=\"UserName\" xs:type=\"string\" other:internalname=\"user_name\" desc=\"Name of user who performed the action.\" />");
          sb.append("<attr name=\"ExecutionMode\" xs:type=\"string\" desc=\"The execution mode in which the journey is running.\" />");
          sb.append("<attr name=\"OriginalDefinitionId\" xs:type=\"string\" desc=\"The original definition Id of the journey.\" />");
          sb.append("<attr name=\"PublishRequestId\" xs:type=\"string\" desc=\"The Id of the publish request.\" />");
          sb.append("<attr name=\"PublishStatus\" xs:type=\"string\" desc=\"The status of the journey publication.\" />");
          // Errors is an aggregate at /errors.
          sb.append("<attr name=\"Errors\" xs:type=\"string\" desc=\"Errors occurred during the action.\" other:aggregate=\"/errors\" />");
          sb.append("<attr name=\"ContactsEjected\" xs:type=\"string\" desc=\"Ejected Contacts when journey is stopped.\" />");
          sb.append("</rsb:info>");
          // Only the list path is set and there is no single-row path, which fits a schema with no
          // key column and a GET block only.
          sb.append("<rsb:set attr=\"XPath\" value=\"/json/items\" />");
          sb.append("<rsb:script method=\"GET\"><rsb:call op=\"salesforcemarketingcloudrestadoSelect\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          sb.append("</rsb:script>");
          // Registered as JOURNEYAUDITLOGS.RSD.
          schemasREST.put("JOURNEYAUDITLOGS.RSD", sb.toString());
        }

      {
          // JourneyHistory block.
          StringBuilder sb;
          sb = new StringBuilder();
          // Uses an api-prefixed root with its own namespace and an explicit xs declaration,
          // unlike the rsb root of the other tables.
          sb.append("<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">");
          // The info element uses desc instead of description and declares the other namespace
          // inline. The JourneyHistory row in addRestRows mirrors both, using a desc key and an
          // xmlns:other pair.
          sb.append("<api:info title=\"JourneyHistory\" desc=\"Gives the history of a journey. Record access cannot exceed 1gb of file size data.\" xmlns:other=\"http://apiscript.com/ns?v1\">");
          // Every JourneyHistory column is read-only and most set internalname to their own name.
          sb.append("<attr name=\"Id\" xs:type=\"string\" readonly=\"true\" other:internalname=\"Id\" desc=\"A unique identifier for this journeyhistory that is generated and assigned by the journey API when the journey is in running state.\" />");
          // ActivityId accepts = and IN and is filtered under the plural name activityIds. This
          // schema spells the attribute filtername in lower case, and the same pattern repeats for
          // ActivityType, ContactKey, DefinitionId, DefinitionInstanceId and Status.
          sb.append("<attr name=\"ActivityId\" xs:type=\"string\" readonly=\"true\" other:internalname=\"ActivityId\" other:filters=\"=,IN\" other:filtername=\"activityIds\" desc=\"A unique identifier for this activity that is generated and assigned by the journey API when the activity is created.\" />");
          sb.append("<attr name=\"ActivityName\" xs:type=\"string\" readonly=\"true\" other:internalname=\"ActivityName\" desc=\"Activity name.\" />");
          sb.append("<attr name=\"ActivityType\" xs:type=\"string\" readonly=\"true\" other:internalname=\"ActivityType\" other:filters=\"=,IN\" other:filtername=\"activityTypes\" desc=\"Type of Activity\" />");
          sb.append("<attr name=\"ClientStatus\" xs:type=\"string\" readonly=\"true\" other:internalname=\"ClientStatus\" desc=\"Client Status\" />");
          sb.append("<attr name=\"ContactKey\" xs:type=\"string\" readonly=\"true\" other:internalname=\"ContactKey\" other:filters=\"=,IN\" other:filtername=\"contactKeys\" desc=\"The customer key (also a unique identifier within the MID) for this journey.\" />");
          sb.append("<attr name=\"CreatedDate\" xs:type=\"datetime\" readonly=\"true\" other:internalname=\"CreatedDate\" desc=\"The datetime when the journey was created.\" />");
          sb.append("<attr name=\"DefinitionId\" xs:type=\"string\" readonly=\"true\" other:internalname=\"DefinitionId\" other:filters=\"=,IN\" other:filtername=\"definitionIds\" desc=\"Definition Id\" />");
          sb.append("<attr name=\"DefinitionInstanceId\" xs:type=\"string\" readonly=\"true\" other:internalname=\"DefinitionInstanceId\" other:filters=\"=,IN\" other:filtername=\"definitionInstanceIds\" desc=\"Definition Instance Id\" />");
          sb.append("<attr name=\"DefinitionName\" xs:type=\"string\" readonly=\"true\" other:internalname=\"DefinitionName\" desc=\"Definition Name\" />");
          sb.append("<attr name=\"EndDate\" xs:type=\"datetime\" readonly=\"true\" other:internalname=\"EndDate\" desc=\"End date time value.\" />");
          sb.append("<attr name=\"EntrySource\" xs:type=\"string\" readonly=\"true\" other:internalname=\"EntrySource\" desc=\"The entry source.\" />");
          // EpochTimeInMilliseconds is the only column typed long.
          sb.append("<attr name=\"EpochTimeInMilliseconds\" xs:type=\"long\" readonly=\"true\" other:internalname=\"EpochTimeInMilliseconds\" desc=\"Epoch Time In Milli Seconds\" />");
          sb.append("<attr name=\"EventId\" xs:type=\"string\" readonly=\"true\" other:internalname=\"EventId\" desc=\"Event Id\" />");
          sb.append("<attr name=\"EventName\" xs:type=\"string\" readonly=\"true\" other:internalname=\"EventName\" desc=\"Event Name\" />");
          // LongId and Mid carry no internalname.
          sb.append("<attr name=\"LongId\" xs:type=\"string\" readonly=\"true\" desc=\"Id\" />");
          sb.append("<attr name=\"Mid\" xs:type=\"string\" readonly=\"true\" desc=\"MID\" />");
          sb.append("<attr name=\"Message\" xs:type=\"string\" readonly=\"true\" other:internalname=\"Message\" desc=\"Message\" />");
          sb.append("<attr name=\"OutcomeActivityId\" xs:type=\"string\" readonly=\"true\" other:internalname=\"OutcomeActivityId\" desc=\"The outcome activity Id.\" />");
          // The Result columns use dotted internal names such as Result.Messages.
          sb.append("<attr name=\"ResultMessages\" xs:type=\"string\" readonly=\"true\" other:internalname=\"Result.Messages\" desc=\"Messages\" />");
          sb.append("<attr name=\"ResultOutcomes\" xs:type=\"string\" readonly=\"true\" other:internalname=\"Result.Outcome\" desc=\"The result outcome.\" />");
          sb.append("<attr name=\"ResultStatus\" xs:type=\"string\" readonly=\"true\" other:internalname=\"Result.Status\" desc=\"Status\" />");
          sb.append("<attr name=\"ResultTags\" xs:type=\"string\" readonly=\"true\" other:internalname=\"Result.Tags\" desc=\"Tags\" />");
          sb.append("<attr name=\"SourceType\" xs:type=\"string\" readonly=\"true\" other:internalname=\"SourceType\" desc=\"The source type.\" />");
          sb.append("<attr name=\"StartDate\" xs:type=\"datetime\" readonly=\"true\" other:internalname=\"StartDate\" desc=\"Start date time.\" />");
          sb.append("<attr name=\"Status\" xs:type=\"string\" readonly=\"true\" other:internalname=\"Status\" other:filters=\"=,IN\" other:filtername=\"statuses\" desc=\"Status of Journey History\" />");
          // TransactionTime accepts range operators and is the time-check column of this schema.
          sb.append("<attr name=\"TransactionTime\" xs:type=\"datetime\" readonly=\"true\" other:internalname=\"TransactionTime\" other:filters=\">,<,>=,<=,=\" other:IsTimeCheckColumn=\"true\" desc=\"Transaction Time\" />");
          sb.append("</api:info>");
          // GET is the only method and no XPath is set.
          sb.append("<rsb:script method=\"GET\"><rsb:call op=\"salesforcemarketingcloudrestadoSelect\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          sb.append("</api:script>");
          // Registered as JOURNEYHISTORY.RSD.
          schemasREST.put("JOURNEYHISTORY.RSD", sb.toString());
        }

      {
          // Journeys block.
          StringBuilder sb;
          sb = new StringBuilder();
          sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
          sb.append("<rsb:info title=\"Journeys\" description=\"Create, update, delete and query journeys.\">");
          // Id is a read-only string key with = and selectsingle.
          sb.append("<attr name=\"Id\" key=\"true\" xs:type=\"string\" readonly=\"true\" other:selectsingle=\"true\" other:filters=\"=\" desc=\"A unique identifier for this journey that is generated and assigned by the journey API during creation.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // Version is filtered as versionNumber and flagged selectSingleUrlParameter, the only
          // column so flagged.
          sb.append("<attr name=\"Version\" xs:type=\"integer\" readonly=\"true\" other:filters=\"=\" desc=\"This number denotes the iteration of this particular journey.\" other:filterName=\"versionNumber\" other:selectSingleUrlParameter=\"true\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"Key\" xs:type=\"string\" desc=\"The customer key (also a unique identifier within the MID) for this journey.\" other:isinsertable=\"true\" other:isupdateable=\"false\" />");
          // Name is required, sortable and insert-only.
          sb.append("<attr name=\"Name\" xs:type=\"string\" desc=\"The display name used in the Journey Builder UI for this journey, this will be visible to everyone who logs into your Marketing Cloud account.\" other:supportOrderBy=\"true\" other:isinsertable=\"true\" other:isupdateable=\"false\" other:IsRequired=\"true\" />");
          // Status filters with = over six listed values and is not writable.
          sb.append("<attr name=\"Status\" xs:type=\"string\" other:filters=\"=\" desc=\"A status description upon which to filter journeys.\" values=\"Draft,Published,ScheduledToPublish,Stopped,Unpublished,Deleted\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // CreatedDate, ModifiedDate and LastPublishedDate all carry parseTimezoneCST; only
          // ModifiedDate is sortable.
          sb.append("<attr name=\"CreatedDate\" xs:type=\"datetime\" readonly=\"true\" desc=\"The datetime when the journey was created.\" other:parseTimezoneCST=\"true\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"ModifiedDate\" xs:type=\"datetime\" readonly=\"true\" desc=\"The datetime when the journey was updated.\" other:parseTimezoneCST=\"true\" other:supportOrderBy=\"true\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"LastPublishedDate\" xs:type=\"datetime\" readonly=\"true\" desc=\"The datetime when the journey was last published.\" other:parseTimezoneCST=\"true\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"Description\" xs:type=\"string\" desc=\"The human readable description of this journey that informs others of purpose.\" other:isinsertable=\"true\" other:isupdateable=\"false\" />");
          // WorkFlowApiVersion is a double defaulting to 1, filtered under
          // specificApiVersionNumber.
          sb.append("<attr name=\"WorkFlowApiVersion\" xs:type=\"double\" other:filters=\"=\" desc=\"The version of work flow API.\" other:filterName=\"specificApiVersionNumber\" default=\"1\" other:isinsertable=\"true\" other:isupdateable=\"false\" />");
          // Tags carries extras all with extraRank 1, and Triggers later carries extras activities
          // with extraRank 2; the two ranks order these extras.
          sb.append("<attr name=\"Tags\" xs:type=\"string\" desc=\"Assigned tags to the journey.\" other:aggregate=\"/tags\" other:isJsonArray=\"true\" other:extras=\"all\" other:extraRank=\"1\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // Goals is an insert-only JSON-array aggregate.
          sb.append("<attr name=\"Goals\" xs:type=\"string\" desc=\"This is an array of goals containing a single object.\" other:aggregate=\"/goals\" other:isJsonArray=\"true\" other:isinsertable=\"true\" other:isupdateable=\"false\" />");
          // Triggers is an insert-only JSON-array aggregate at /triggers with the second extras
          // rank.
          sb.append("<attr name=\"Triggers\" xs:type=\"string\" desc=\"This is an array of triggers containing a single object.\" other:aggregate=\"/triggers\" other:isJsonArray=\"true\" other:extras=\"activities\" other:extraRank=\"2\" other:isinsertable=\"true\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"Defaults\" xs:type=\"string\" desc=\"This object contains an ordered list of email expressions used to determine which email address to use as the default, starting with the first expression.\" other:aggregate=\"/defaults\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"DefinitionId\" xs:type=\"string\" readonly=\"true\" desc=\"The unique identifier for the definition.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // MostRecentVersionOnly, Tag and NameOrDescription are inputs rather than columns;
          // MostRecentVersionOnly defaults to true.
          sb.append("<input name=\"MostRecentVersionOnly\" xs:type=\"boolean\" other:filters=\"=\" desc=\"A flag to indicate whether to fetch only the most recent version of matching journeys.\" default=\"true\" />");
          sb.append("<input name=\"Tag\" xs:type=\"string\" other:filters=\"=\" desc=\"Specify a single tag to filter results to only include journeys associated with that tag.\" />");
          // NameOrDescription is sent under the filter name nameOrDescription.
          sb.append("<input name=\"NameOrDescription\" xs:type=\"string\" other:filters=\"=\" desc=\"A search string inside the journey's name or description properties upon which to match for filtering.\" other:filterName=\"nameOrDescription\" />");
          sb.append("</rsb:info>");
          sb.append("<rsb:set attr=\"XPath\" value=\"/json/items\" />");
          sb.append("<rsb:set attr=\"XPathSingle\" value=\"/json\" />");
          sb.append("<rsb:script method=\"GET\"><rsb:call op=\"salesforcemarketingcloudrestadoSelect\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          sb.append("<rsb:script method=\"POST\"><rsb:call op=\"salesforcemarketingcloudrestadoInsert\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          // All four methods are present, matching the all-true Journeys row.
          sb.append("<rsb:script method=\"MERGE\"><rsb:call op=\"salesforcemarketingcloudrestadoUpdate\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          sb.append("<rsb:script method=\"DELETE\"><rsb:call op=\"salesforcemarketingcloudrestadoDelete\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          sb.append("</rsb:script>");
          // Registered as JOURNEYS.RSD; JourneyActivities and JourneyAuditLogs reference its Id
          // and Version.
          schemasREST.put("JOURNEYS.RSD", sb.toString());
      }

      {
          // The second messenger-property table. It reads from the same nested
          // ottPlatformAttributes paths as the first and, like it, has only GET and POST.
          StringBuilder sb;
          sb = new StringBuilder();  
          sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
          sb.append("<rsb:info title=\"LineMessengerProperties\" description=\"Query and create Line messenger properties.\">"); 
          // ChannelId is the key, maps internally to channelId and is required on insert.
          sb.append("<attr name=\"ChannelId\" key=\"true\" xs:type=\"string\" other:internalname=\"channelId\" other:selectsingle=\"true\" other:filters=\"=\" other:insertUpdateXPath=\"/ottPlatformAttributes/channelId\" desc=\"The Id of the LINE Messenger property.\" other:isinsertable=\"true\" other:isupdateable=\"false\" other:IsRequired=\"true\" />");
          sb.append("<attr name=\"ChannelName\" xs:type=\"string\" other:insertUpdateXPath=\"/ottPlatformAttributes/channelName\" desc=\"LINE channel name.\" other:isinsertable=\"true\" other:isupdateable=\"false\" other:IsRequired=\"true\" />");
          sb.append("<attr name=\"ChannelSecret\" xs:type=\"string\" other:insertUpdateXPath=\"/ottPlatformAttributes/channelSecret\" desc=\"LINE channel secret.\" other:isinsertable=\"true\" other:isupdateable=\"false\" other:IsRequired=\"true\" />");
          // CustomerConnectSecret is the only optional credential column here.
          sb.append("<attr name=\"CustomerConnectSecret\" xs:type=\"string\" other:insertUpdateXPath=\"/ottPlatformAttributes/customerConnectSecret\" desc=\"LINE Customer Connect Secret needed for validating LINE inbound events when using Switcher API.\" other:isinsertable=\"true\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"IsTransactional\" xs:type=\"boolean\" other:insertUpdateXPath=\"/ottPlatformAttributes/isTransactional\" desc=\"Indicate if LINE channel is Transactional or Reseller.\" other:isinsertable=\"true\" other:isupdateable=\"false\" other:IsRequired=\"true\" />");
          sb.append("<attr name=\"IsTestChannel\" xs:type=\"boolean\" other:insertUpdateXPath=\"/ottPlatformAttributes/isTestChannel\" desc=\"Indicate if LINE channel is a Test channel.\" other:isinsertable=\"true\" other:isupdateable=\"false\" other:IsRequired=\"true\" />");
          // EndpointUrl and ApiVersion are flagged updateable, although no MERGE block is declared
          // for this table.
          sb.append("<attr name=\"EndpointUrl\" xs:type=\"string\" other:insertUpdateXPath=\"/ottPlatformAttributes/endpointUrl\" desc=\"Send API url of the LINE network.\" other:isinsertable=\"true\" other:isupdateable=\"true\" other:IsRequired=\"true\" />");
          // IsActive is read back only.
          sb.append("<attr name=\"IsActive\" xs:type=\"boolean\" other:insertUpdateXPath=\"/ottPlatformAttributes/isActive\" desc=\"Indicate if the LINE Messenger resource is active.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"ApiVersion\" xs:type=\"string\" other:insertUpdateXPath=\"/ottPlatformAttributes/apiVersion\" desc=\"The API version of the OTT property.\" other:isinsertable=\"true\" other:isupdateable=\"true\" other:IsRequired=\"true\" />"); 
          sb.append("</rsb:info>");
          // Reads are rooted at ottPlatformAttributes for both list and single responses.
          sb.append("<rsb:set attr=\"XPath\" value=\"/json/items/ottPlatformAttributes\" />");
          sb.append("<rsb:set attr=\"XPathSingle\" value=\"/json/ottPlatformAttributes\" />");
          sb.append("<rsb:script method=\"GET\"><rsb:call op=\"salesforcemarketingcloudrestadoSelect\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          sb.append("<rsb:script method=\"POST\"><rsb:call op=\"salesforcemarketingcloudrestadoInsert\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          sb.append("</rsb:script>");
          // Registered as LINEMESSENGERPROPERTIES.RSD.
          schemasREST.put("LINEMESSENGERPROPERTIES.RSD", sb.toString());
        }

      // MobileApplications is read-only with a GET block only. ApplicationId is its string key,
      // mapped internally to id, and Keys is an aggregate at /keys.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"MobileApplications\" description=\"Returns the list of mobile applications set up in the account, which are used to send push notifications and in-app messages to users.\"><attr name=\"ApplicationId\" key=\"true\" xs:type=\"string\" other:selectsingle=\"true\" other:filters=\"=\" other:internalname=\"id\" desc=\"Unique identifier for the mobile push application.\" /><attr name=\"Name\" xs:type=\"string\" desc=\"Name assigned to the mobile push application.\" /><attr name=\"Description\" xs:type=\"string\" desc=\"The description of the mobile push app.\" /><attr name=\"CreatedDate\" xs:type=\"datetime\" desc=\"The date time indicating when the mobile push application was created.\" /><attr name=\"ModifiedDate\" xs:type=\"datetime\" desc=\"The date time indicating when the mobile push application was modified.\" /><attr name=\"Keys\" xs:type=\"string\" desc=\"An array of key:value pairs that correspond to customer values defined in MobilePush.\" other:aggregate=\"/keys\" /><attr name=\"ApnsCertificateExpiration\" xs:type=\"datetime\" desc=\"Expiration date time of the APNs certificate for the mobile push application.\" /><attr name=\"ApnsEnabled\" xs:type=\"boolean\" desc=\"Indicates whether Apple Push Notification Service (APNs) is enabled for the application.\" /><attr name=\"GcmEnabled\" xs:type=\"boolean\" desc=\"Indicates whether Google Cloud Messaging (GCM) is enabled for the application.\" /></rsb:info><rsb:set attr=\"XPath\" value=\"/json/items\" /><rsb:set attr=\"XPathSingle\" value=\"/json\" /><rsb:script method=\"GET\"><rsb:call op=\"salesforcemarketingcloudrestadoSelect\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script></rsb:script>";
      // Matches the MobileApplications VIEW row.
      schemasREST.put("MOBILEAPPLICATIONS.RSD", table);

      {
          // SendDefinitions block.
          StringBuilder sb;
          sb = new StringBuilder();  
          sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
          sb.append("<rsb:info title=\"SendDefinitions\" description=\"Create, update, delete and query send definitions.\">");
          // DefinitionKey is the writable key. It is required on insert, cannot be updated, is
          // sortable and is filtered with =.
          sb.append("<attr name=\"DefinitionKey\" key=\"true\" xs:type=\"string\" other:selectsingle=\"true\" other:filters=\"=\" other:supportOrderBy=\"true\" other:insertUpdateXPath=\"/definitionKey\" desc=\"Unique, user-generated key to access the definition object.\" other:isinsertable=\"true\" other:isupdateable=\"false\" other:IsRequired=\"true\" />");
          sb.append("<attr name=\"DefinitionId\" xs:type=\"string\" readonly=\"true\" desc=\"Unique Marketing Cloud object identifier.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"Classification\" xs:type=\"string\" desc=\"Marketing Cloud external key of a sending classification defined in Email Studio Administration. Only transactional classifications are permitted. Default is default transactional.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // ContentCustomerKey is required and written to /content/customerKey.
          sb.append("<attr name=\"ContentCustomerKey\" xs:type=\"string\" other:insertUpdateXPath=\"/content/customerKey\" other:internalname=\"content_customerKey\" desc=\"Unique identifier of the content asset.\" other:isinsertable=\"true\" other:isupdateable=\"true\" other:IsRequired=\"true\" />");
          sb.append("<attr name=\"CreatedDate\" xs:type=\"datetime\" readonly=\"true\" other:supportOrderBy=\"true\" desc=\"Date the definition was created.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"Description\" xs:type=\"string\" desc=\"User-provided description of the send definition.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          sb.append("<attr name=\"Journey\" xs:type=\"boolean\" readonly=\"true\" desc=\"Indicates whether the send definition is available in Journey Builder as a Transactional Send Journey.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"JourneyInteractionKey\" xs:type=\"string\" readonly=\"true\" other:internalname=\"journey_interactionKey\" desc=\"Unique ID of the Transactional Send Journey.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"ModifiedDate\" xs:type=\"datetime\" readonly=\"true\" other:supportOrderBy=\"true\" desc=\"Date and time the definition was most recently changed.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"Name\" xs:type=\"string\" other:supportOrderBy=\"true\" desc=\"Name of the definition.\" other:isinsertable=\"true\" other:isupdateable=\"true\" other:IsRequired=\"true\" />");
          // OptionsBcc and OptionsCc are arrays with internal names but no write path.
          sb.append("<attr name=\"OptionsBcc\" xs:type=\"string\" other:internalname=\"options_bcc\" other:isArray=\"true\" desc=\"Include BCC email addresses with every send. To dynamically BCC at send time, create a profile attribute and use the %%attribute%% syntax.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          sb.append("<attr name=\"OptionsCc\" xs:type=\"string\" other:internalname=\"options_cc\" other:isArray=\"true\" desc=\"Include CC email addresses with every send. To CC dynamically at send time, create a profile attribute and use the %%attribute%% syntax.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // Boolean options write into /options, and subscription fields below write into
          // /subscriptions.
          sb.append("<attr name=\"OptionsTrackLinks\" xs:type=\"boolean\" other:insertUpdateXPath=\"/options/trackLinks\" other:internalname=\"options_trackLinks\" desc=\"Wraps links for tracking and reporting. Default is true.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          sb.append("<attr name=\"OptionsCreateJourney\" xs:type=\"boolean\" other:insertUpdateXPath=\"/options/createJourney\" other:internalname=\"options_createJourney\" desc=\"Defines the subscriber key or email address within a data extension. Required when defining a schema.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          sb.append("<attr name=\"RequestId\" xs:type=\"string\" readonly=\"true\" desc=\"The unique identifier of this request.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // Status accepts = and != and is writable and sortable.
          sb.append("<attr name=\"Status\" xs:type=\"string\" other:filters=\"=,!=\" other:supportOrderBy=\"true\" other:internalname=\"Status\" desc=\"Operational state of the definition: active, inactive, or deleted. A message sent to an active definition is processed and delivered. A message sent to an inactive definition isn't processed or delivered. Instead, the message is queued for later processing for up to three days.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          sb.append("<attr name=\"SubscriptionsAutoAddSubscriber\" xs:type=\"boolean\" other:insertUpdateXPath=\"/subscriptions/autoAddSubscriber\" other:internalname=\"subscriptions_autoAddSubscriber\" desc=\"Adds the recipient's email address and contact key as a subscriber key to subscriptions.list. Default is true.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          sb.append("<attr name=\"SubscriptionsDataExtension\" xs:type=\"string\" other:insertUpdateXPath=\"/subscriptions/dataExtension\" other:internalname=\"subscriptions_dataExtension\" desc=\"Marketing Cloud external key of the triggered send data extension. Each request inserts as a new row in the data extension.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          // SubscriptionsList is required, and the Description tag on the last column line closes
          // the info block.
          sb.append("<attr name=\"SubscriptionsList\" xs:type=\"string\" other:internalname=\"subscriptions_list\" desc=\"Marketing Cloud external key of the list or all subscribers. Contains the subscriber keys and profile attributes.\" other:isinsertable=\"true\" other:isupdateable=\"true\" other:IsRequired=\"true\" />");
          sb.append("<attr name=\"SubscriptionsUpdateSubscriber\" xs:type=\"boolean\" other:insertUpdateXPath=\"/subscriptions/updateSubscriber\" other:internalname=\"subscriptions_updateSubscriber\" desc=\"For email only: Updates the recipient's contact key as a subscriber key with the provided email address and profile attributes to subscriptions.list. Default is true.\" other:isinsertable=\"true\" other:isupdateable=\"true\" /></rsb:info>");
          // Lists are read from /json/definitions instead of the items array used elsewhere.
          sb.append("<rsb:set attr=\"XPath\" value=\"/json/definitions\" />");
          sb.append("<rsb:set attr=\"XPathSingle\" value=\"/json\" />");
          sb.append("<rsb:script method=\"GET\"><rsb:call op=\"salesforcemarketingcloudrestadoSelect\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          sb.append("<rsb:script method=\"POST\"><rsb:call op=\"salesforcemarketingcloudrestadoInsert\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          // All four methods are present, matching the all-true row.
          sb.append("<rsb:script method=\"MERGE\"><rsb:call op=\"salesforcemarketingcloudrestadoUpdate\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          sb.append("<rsb:script method=\"DELETE\"><rsb:call op=\"salesforcemarketingcloudrestadoDelete\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          sb.append("</rsb:script>");
          // Registered as SENDDEFINITIONS.RSD.
          schemasREST.put("SENDDEFINITIONS.RSD", sb.toString());
        }

      // SmsStatusCodes is a read-only lookup with Code as the integer key. It has no XPath and a
      // GET block only.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SmsStatusCodes\" description=\"Query sms status codes.\"><attr name=\"Code\" key=\"true\" xs:type=\"integer\" readonly=\"true\" desc=\"The SMS code.\" /><attr name=\"Status\" xs:type=\"string\" readonly=\"true\" desc=\"The SMS status for the respective Code.\" /><attr name=\"Definition\" xs:type=\"string\" readonly=\"true\" desc=\"The definition for the SMS status Code.\" /></rsb:info><rsb:script method=\"GET\"><rsb:call op=\"salesforcemarketingcloudrestadoSelect\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script></rsb:script>";
      // Matches the SmsStatusCodes VIEW row.
      schemasREST.put("SMSSTATUSCODES.RSD", table);

      {
          // Subscriptions block.
          StringBuilder sb;       
          sb = new StringBuilder();
          sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
          sb.append("<rsb:info title=\"Subscriptions\" description=\"Create, update, delete and query event notification subscriptions.\">");
          // SubscriptionId is the key and, like CallbackId below, carries selectsingle and the =
          // filter.
          sb.append("<attr name=\"SubscriptionId\" key=\"true\" xs:type=\"string\" other:selectsingle=\"true\" other:insertUpdateXPath=\"/subscriptionId\" other:filters=\"=\" desc=\"The Id of the event notification subscription.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");          
          sb.append("<attr name=\"SubscriptionName\" xs:type=\"string\" other:insertUpdateXPath=\"/subscriptionName\" desc=\"The name of the event notification subscription.\" other:isinsertable=\"true\" other:isupdateable=\"true\" other:IsRequired=\"true\" />");         
          // CallbackId references Callbacks.CallbackId and is required on insert but cannot be
          // updated.
          sb.append("<attr name=\"CallbackId\" xs:type=\"string\" other:selectsingle=\"true\" other:insertUpdateXPath=\"/callbackId\" other:filters=\"=\" desc=\"The Id of the event notification callback.\" references=\"Callbacks.CallbackId\" other:isinsertable=\"true\" other:isupdateable=\"false\" other:IsRequired=\"true\" />");          
          sb.append("<attr name=\"CallbackName\" xs:type=\"string\" other:insertUpdateXPath=\"/callbackName\" desc=\"The name of the event notification callback.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // EventCategoryTypes is a required array whose aggregate attribute is the word true
          // rather than a path.
          sb.append("<attr name=\"EventCategoryTypes\" xs:type=\"string\" other:insertUpdateXPath=\"/eventCategoryTypes\" desc=\"Event category types.\" other:isArray=\"true\" other:aggregate=\"true\" other:isinsertable=\"true\" other:isupdateable=\"true\" other:IsRequired=\"true\" />");
          sb.append("<attr name=\"Filters\" xs:type=\"string\" other:insertUpdateXPath=\"/filters\" other:isArray=\"true\" desc=\"Filters.\" other:isinsertable=\"true\" other:isupdateable=\"true\" />");
          sb.append("<attr name=\"Url\" xs:type=\"string\" desc=\"The url of the event notification callback.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          sb.append("<attr name=\"MaxBatchSize\" xs:type=\"integer\" desc=\"Maximum batch size of the event notification callback.\" other:isinsertable=\"false\" other:isupdateable=\"false\" />");
          // Status and StatusReason can be updated but not inserted.
          sb.append("<attr name=\"Status\" xs:type=\"string\" desc=\"The status of the event notification callback.\" other:isinsertable=\"false\" other:isupdateable=\"true\" />");
          sb.append("<attr name=\"StatusReason\" xs:type=\"string\" desc=\"The status reason of the event notification callback.\" other:isinsertable=\"false\" other:isupdateable=\"true\" />");
          sb.append("</rsb:info>");
          // Both paths are /json, the same as in Callbacks.
          sb.append("<rsb:set attr=\"XPath\" value=\"/json\" />");
          sb.append("<rsb:set attr=\"XPathSingle\" value=\"/json\" />");
          sb.append("<rsb:script method=\"GET\"><rsb:call op=\"salesforcemarketingcloudrestadoSelect\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          sb.append("<rsb:script method=\"POST\"><rsb:call op=\"salesforcemarketingcloudrestadoInsert\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          sb.append("<rsb:script method=\"MERGE\"><rsb:call op=\"salesforcemarketingcloudrestadoUpdate\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          // All four methods are present, matching the all-true Subscriptions row.
          sb.append("<rsb:script method=\"DELETE\"><rsb:call op=\"salesforcemarketingcloudrestadoDelete\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          sb.append("</rsb:script>");
          // Registered as SUBSCRIPTIONS.RSD.
          schemasREST.put("SUBSCRIPTIONS.RSD", sb.toString());
       }

      // Connection test script. It has no columns, runs the REST test-connection operation outside
      // any method block and pushes its output.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Sys_Connect\" description=\"This is a system table that allows you to test a connection.\"></rsb:info><rsb:call op=\"salesforcemarketingcloudrestadoTestConnection\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";
      schemasREST.put("SYS_CONNECT.RSD", table);

      // Generic data script. The wildcard input accepts any name, Table is required, and each
      // method pushes the matching REST operation with the whole _input item instead of binding an
      // output.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Sys_Data\" description=\"This is a system table that provides data from the specified Salesforcemarketing Cloud List. Normally you do not use this table directly. It is used when you access data from custom lists.\"><input name=\"*\" desc=\"Input varies depending on the table.\" /><input name=\"Table\" desc=\"The name of the table.\" required=\"true\" /><input name=\"SQL\" desc=\"Specifies the SQL query to execute against the Service-Now servers. If this pseudo column is set from the WHERE clause it will take precedence over the original query.\" /><input name=\"ExternalIdColumn\" desc=\"Specifies the external Id column to use if performing an Insert. If this value is specified, an upsert will be used when the insert command is called.\" /></rsb:info><rsb:script method=\"GET\"><rsb:push op=\"salesforcemarketingcloudrestadoSelect\" input=\"_input\" /></rsb:script><rsb:script method=\"POST\"><rsb:push op=\"salesforcemarketingcloudrestadoInsert\" input=\"_input\" /></rsb:script><rsb:script method=\"MERGE\"><rsb:push op=\"salesforcemarketingcloudrestadoUpdate\" input=\"_input\" /></rsb:script><rsb:script method=\"DELETE\"><rsb:push op=\"salesforcemarketingcloudrestadoDelete\" input=\"_input\" /></rsb:script></rsb:script>";
      schemasREST.put("SYS_DATA.RSD", table);

      // Index listing uses a core operation rather than a REST one.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\"><attr name=\"IndexName\" desc=\"The name of the index.\" /><attr name=\"ColumnName\" desc=\"The name of the column.\" /><attr name=\"CatalogName\" desc=\"The name of the catalog.\" /><attr name=\"SchemaName\" desc=\"The name of the schema.\" /><attr name=\"TableName\" desc=\"The name of the table.\" /><attr name=\"IsUnique\" xs:type=\"boolean\" desc=\"Indicates whether the index value is unique.\" /><attr name=\"IsPrimary\" xs:type=\"boolean\" desc=\"Indicates whether the column is primary key.\" /><attr name=\"Type\" desc=\"The type of the column.\" /><attr name=\"SortOrder\" desc=\"The order used in the collation of the index.\" /><input name=\"TableName\" desc=\"The name of the table to list indexes for.\" /></rsb:info><rsb:push op=\"coreListIndexes\" /></rsb:script>";
      schemasREST.put("SYS_INDEXES.RSD", table);

      // Column metadata comes from the REST list-columns operation for the table named by the
      // TableName input.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"sys_tablecolumns\" description=\"This is a system table that lists the metadata of the table columns.\"><attr name=\"ColumnName\" desc=\"The name of the column.\" /><attr name=\"IsKey\" desc=\"Whether or not the column is a key.\" xs:type=\"boolean\" /><attr name=\"SystemDataType\" desc=\"The data type of the column.\" /><attr name=\"IsReadOnly\" desc=\"Whether or not the column is read-only.\" xs:type=\"boolean\" /><attr name=\"Description\" desc=\"The description of the column.\" /><input name=\"TableName\" desc=\"The name of the table to describe.\" /></rsb:info><rsb:call op=\"salesforcemarketingcloudrestadoListColumns\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";
      schemasREST.put("SYS_TABLECOLUMNS.RSD", table);

      // The table list runs the REST list-tables call and then the list-views call, pushing both
      // into one output, tables first.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"sys_tables\" description=\"Lists the name of all saved queries.\"><attr name=\"Id\" /><attr name=\"SchemaName\" /><attr name=\"CatalogName\" /><attr name=\"Type\" /><attr name=\"TableType#\" desc=\"The table type.\" /><attr name=\"TableName\" desc=\"The name of the table.\" /></rsb:info><rsb:call op=\"salesforcemarketingcloudrestadoListTables\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call><rsb:call op=\"salesforcemarketingcloudrestadoListViews\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";
      schemasREST.put("SYS_TABLES.RSD", table);

      {
          // TransactionalMessages block.
          StringBuilder sb;
          sb = new StringBuilder();
          sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
          sb.append("<rsb:info title=\"TransactionalMessages\" description=\"Gets a paginated list of messages that were not sent, ordered from oldest to newest.\">");
          // LastEventId is the only filterable column.
          sb.append("<attr name=\"LastEventId\" xs:type=\"integer\" readonly=\"true\" other:filters=\"=\" desc=\"The ID of the Event from which you want the response to start.\" />");        
          sb.append("<attr name=\"StatusCode\" xs:type=\"integer\" readonly=\"true\" other:internalname=\"statusCode\" desc=\"Integer value of the reason the send did not complete. Review Email Send Error Codes for more information.\" />");
          sb.append("<attr name=\"StatusMessage\" xs:type=\"string\" readonly=\"true\" other:internalname=\"statusMessage\" desc=\"The reason the send did not complete. Review Email Send Error Codes for more information.\" />");
          sb.append("<attr name=\"EventCategoryType\" xs:type=\"string\" readonly=\"true\" other:internalname=\"eventCategoryType\" desc=\"TransactionalSendEvent event type. EmailSent indicates that the email was sent to the email provider. EmailNotSent indicates that the email was not sent and includes the reason. EmailQueued indicates that the email has not yet been processed for sending.\" />");
          // Timestamp is typed as a string, not a datetime.
          sb.append("<attr name=\"Timestamp\" xs:type=\"string\" readonly=\"true\" other:internalname=\"timestamp\" desc=\"Time the event occured in Central Standard Time (no daylight savings)\" />");
          sb.append("<attr name=\"DefinitionKey\" xs:type=\"string\" readonly=\"true\" other:internalname=\"definitionKey\" desc=\"Unique identifier of the definition.\" />");
          sb.append("<attr name=\"EventId\" xs:type=\"integer\" readonly=\"true\" other:internalname=\"eventID\" desc=\"Numeric identifier of the event.\" />");
          // MessageKey, ContactKey and To use slash paths under info as internal names.
          sb.append("<attr name=\"MessageKey\" xs:type=\"string\" readonly=\"true\" other:internalname=\"info/messageKey\" desc=\"Unique identifier to track message send status.\" />");
          sb.append("<attr name=\"ContactKey\" xs:type=\"string\" readonly=\"true\" other:internalname=\"info/contactKey\" desc=\"Unique identifier for a subscriber in Marketing Cloud.\" />");
          sb.append("<attr name=\"To\" xs:type=\"string\" readonly=\"true\" other:internalname=\"info/to\" desc=\"Channel address of the recipient. For email, it\u2019s the recipient's email address. For SMS, it\u2019s the recipient's mobile number.\" />");
          sb.append("</rsb:info>");
          // Rows come from /json/messages, and with only a GET block no single-row path is set.
          sb.append("<rsb:set attr=\"XPath\" value=\"/json/messages\" />");
          sb.append("<rsb:script method=\"GET\"><rsb:call op=\"salesforcemarketingcloudrestadoSelect\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
          sb.append("</rsb:script>");
          // Registered as TRANSACTIONALMESSAGES.RSD, the last REST table.
          schemasREST.put("TRANSACTIONALMESSAGES.RSD", sb.toString());
      }
      
      // Procedures call the REST execute-operation with operationName set to the procedure title.
      // This one sets no constraintType, and its single input RequestId is required.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"CheckDataExtensionJobStatus\" description=\"Retrieve the status of a request to insert or upsert rows in a data extension.\"><input name=\"RequestId\" xs:type=\"string\" desc=\"The unique identifier provided by a previously submitted asynchronous insert or update request.\" required=\"true\" /><output name=\"RequestStatus\" xs:type=\"string\" desc=\"The status of the asynchronous request, such as Pending, Completed, or Error.\" /><output name=\"ResultStatus\" xs:type=\"string\" desc=\"The status of the request.\" /><output name=\"HasErrors\" xs:type=\"boolean\" desc=\"Indicates whether the results from processing the request contain any errors.\" /><output name=\"CallDateTime\" xs:type=\"datetime\" desc=\"The date and time the asynchronous request was received.\" /><output name=\"CompletionDateTime\" xs:type=\"datetime\" desc=\"The date and time the asynchronous request completed processing.\" /><output name=\"PickupDateTime\" xs:type=\"datetime\" desc=\"The date and time the asynchronous request was picked up for processing.\" /><output name=\"RequestId\" xs:type=\"string\" desc=\"The unique identifier of the request to insert or upsert data rows.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"CheckDataExtensionJobStatus\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("CHECKDATAEXTENSIONJOBSTATUS.RSB", table);

      // Sets constraintType to insert,upsert, the only procedure with two values there. The Mode
      // input defaults to INSERT.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"CreateDataExtensionJob\" description=\"Insert or upsert data into a data extension asynchronously by key or ID.\"><input name=\"DataExtensionId\" xs:type=\"string\" desc=\"The Data Extension Id.\" /><input name=\"CustomerKey\" xs:type=\"string\" desc=\"The Data Extension Customer Key.\" /><input name=\"RowsAggregate\" xs:type=\"string\" desc=\"A JSON aggregate of the rows to be inserted/upserted.\" /><input name=\"Mode\" xs:type=\"string\" desc=\"The operation to execute. Acceptable values are Insert and Upsert. Default value is INSERT.\" default=\"INSERT\" values=\"INSERT,UPSERT\" /><output name=\"RequestId\" xs:type=\"string\" desc=\"The unique identifier of a successfully queued request. Use this ID in subsequent operations to retrieve the status or the results of the operation.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"CreateDataExtensionJob\" /><rsb:set attr=\"constraintType\" value=\"insert,upsert\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("CREATEDATAEXTENSIONJOB.RSB", table);

      // Insert-type procedure; both inputs are required.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"CreateImportSendDeliveryReport\" description=\"Generates a .csv fiie containing information regarding SMS message delivery for a specific MessageList and places the report in the Enhanced FTP location for the Marketing Cloud account.\"><input name=\"TokenId\" xs:type=\"string\" desc=\"The ID provided in the MessageList REST response.\" required=\"true\" /><input name=\"FileName\" xs:type=\"string\" desc=\"The name of the report file in your FTP/reports folder.\" required=\"true\" /><output name=\"Success\" xs:type=\"boolean\" desc=\"Whether the csv file was successfully generated or not.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"CreateImportSendDeliveryReport\" /><rsb:set attr=\"constraintType\" value=\"insert\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("CREATEIMPORTSENDDELIVERYREPORT.RSB", table);

      // Insert-type procedure; none of its four inputs is marked required.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"CreateKeyword\" description=\"Creates a keyword on an account.\"><input name=\"LongCode\" xs:type=\"string\" desc=\"The long code that the keyword will be created on.\" /><input name=\"ShortCode\" xs:type=\"string\" desc=\"The short code that the keyword will be created on.\" /><input name=\"Keyword\" xs:type=\"string\" desc=\"The keyword that will be created.\" /><input name=\"CountryCode\" xs:type=\"string\" desc=\"The two letter country code specifying the country that short code belongs to.\" /><output name=\"KeywordId\" xs:type=\"string\" desc=\"The Id of the created keyword.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"CreateKeyword\" /><rsb:set attr=\"constraintType\" value=\"insert\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("CREATEKEYWORD.RSB", table);

      // Insert-type procedure with three required inputs.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"CreateMessageListDeliveryReport\" description=\"Triggers a delivery report for messageList API.\"><input name=\"TokenId\" xs:type=\"string\" desc=\"The ID provided in the MessageList REST response.\" required=\"true\" /><input name=\"MessageId\" xs:type=\"string\" desc=\"The API key of the message definition (configured in the MobileConnect user interface).\" required=\"true\" /><input name=\"FileName\" xs:type=\"string\" desc=\"The name of the report file in your FTP/reports folder.\" required=\"true\" /><output name=\"Success\" xs:type=\"boolean\" desc=\"Whether the delivery report was successfully triggered or not.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"CreateMessageListDeliveryReport\" /><rsb:set attr=\"constraintType\" value=\"insert\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("CREATEMESSAGELISTDELIVERYREPORT.RSB", table);

      // Insert-type procedure with the largest input list. It has seven required inputs, including
      // StartDate and EndDate typed as date.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"CreateOptInMessage\" description=\"Creates an SMS opt-in message permitting contacts to subscribe to further SMS messages.\"><input name=\"LongCode\" xs:type=\"string\" desc=\"Long code that the message will be created on. Either long code or short code is required.\" /><input name=\"ShortCode\" xs:type=\"string\" desc=\"Short code that the message will be created on. Either long code or short code is required.\" /><input name=\"MessageName\" xs:type=\"string\" desc=\"Name of the message.\" required=\"true\" /><input name=\"MessageText\" xs:type=\"string\" desc=\"Text of the message.\" /><input name=\"CountryCode\" xs:type=\"string\" desc=\"Two-letter country code specifying the country that the short code belongs to. Required for short code.\" /><input name=\"Keyword\" xs:type=\"string\" desc=\"Keyword to which users are subscribed\" required=\"true\" /><input name=\"MessageOptInType\" xs:type=\"string\" desc=\"Opt-in template: Single, Double, or Age. Single opt-in requires users to text one keyword (e.g., JOIN) to opt in. Double opt-in requires users to text in a second keyword (e.g., Y or YES) to confirm opt in. Age means double opt-in with age confirmation. It requires users to text in their age after texting JOIN. If age is above the minimum, the user is opted in.\" required=\"true\" /><input name=\"ResponseMessage\" xs:type=\"string\" desc=\"Response sent to users after they text in the keyword for Single. Required for Single. Not used for Double or Age.\" /><input name=\"DoubleOptInInitialMessage\" xs:type=\"string\" desc=\"Response sent to users that asks for confirmation of opt-in (for Double) or for their age (for Age). Required for Double and Age. Not used for Single.\" /><input name=\"DoubleOptInConfirmationMessage\" xs:type=\"string\" desc=\"Response sent to users after they text Y or YES for Double. Required for Double or Age. Not used for Single.\" /><input name=\"DoubleOptInValidResponses\" xs:type=\"string\" desc=\"Valid responses that users can text in for Double, such as Y or YES. Required for Double. Not used for Single or Age.\" /><input name=\"OptInInvalidAgeMessage\" xs:type=\"string\" desc=\"Response sent to users whose age is below the minimum. Required for Age. Not used for Single or Double.\" /><input name=\"MinimumAge\" xs:type=\"integer\" desc=\"Minimum age that users can text in and be opted in. Required for Age. Not used for Single or Double.\" /><input name=\"AllowSingleOptIn\" xs:type=\"boolean\" desc=\"Determines whether users receive a different response if they are already opted in: True or False.\" /><input name=\"DuplicateOptInMessage\" xs:type=\"string\" desc=\"Response sent to users who are already opted in.\" /><input name=\"OptinErrorMessage\" xs:type=\"string\" desc=\"Response sent to users if an error occurred while opting them in.\" required=\"true\" /><input name=\"StartDate\" xs:type=\"date\" desc=\"Date the message becomes active.\" required=\"true\" /><input name=\"EndDate\" xs:type=\"date\" desc=\"Date the message becomes inactive. If users try to opt in to an inactive message, they receive the default keyword response for the code or the new message that the keyword has been set up for.\" required=\"true\" /><input name=\"NextKeyword\" xs:type=\"string\" desc=\"Keyword to append to the next message received from users. For example, the NextKeyword is ZIP. After a user texts in JOIN, the response is 'Welcome. Please send your zip code.' Users can text in their zip code without using the keyword ZIP.\" /><output name=\"MessageID\" xs:type=\"string\" desc=\"The Id of the created opt-in message.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"CreateOptInMessage\" /><rsb:set attr=\"constraintType\" value=\"insert\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("CREATEOPTINMESSAGE.RSB", table);

      // Maps sender and recipient inputs to slash paths such as From/Address and To/SubscriberKey;
      // ToAddress and SubscriberKey are required.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"CreateTriggeredSend\" description=\"Create a triggered send object which represents a specific instance of a triggered email send.\"><input name=\"Key\" xs:type=\"string\" desc=\"Defines associated triggered send definition for triggered send. This property corresponds to the external key assigned to an object in Marketing Cloud.\" /><input name=\"SendId\" xs:type=\"string\" desc=\"ID of the entry event send definition that comes from the response when creating a TriggeredSendDefinition. Either this or the external key is required.\" /><input name=\"FromAddress\" xs:type=\"string\" desc=\"Email address that will show as the sender.\" other:internalname=\"From/Address\" /><input name=\"FromName\" xs:type=\"string\" desc=\"Name of the sender.\" other:internalname=\"From/Name\" /><input name=\"ToAddress\" xs:type=\"string\" desc=\"Email address of the message recipient.\" other:internalname=\"To/Address\" required=\"true\" /><input name=\"SubscriberKey\" xs:type=\"string\" desc=\"Unique identifier defined for the message recipient.\" other:internalname=\"To/SubscriberKey\" required=\"true\" /><input name=\"SubscriberAttributes\" xs:type=\"string\" desc=\"Name and value pairs for subscriber attributes defined for the message.\" other:internalname=\"To/ContactAttributes/SubscriberAttributes\" /><input name=\"RequestType\" xs:type=\"string\" desc=\"Valid values ASYNC and SYNC. Default value when not defined is ASYNC. Determines if the request is processed asychronously.\" other:internalname=\"Options/RequestType\" /><output name=\"Success\" xs:type=\"string\" desc=\"Returns True if triggered is created successfully otherwise return false.\" /><output name=\"RecipientSendId\" xs:type=\"string\" desc=\"Recipient Send Id generated when event send definition triggered successfully.\" /><output name=\"Messages\" xs:type=\"string\" desc=\"Defines the detailed description of the messages.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"CreateTriggeredSend\" /><rsb:set attr=\"constraintType\" value=\"insert\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("CREATETRIGGEREDSEND.RSB", table);

      // The only procedure whose constraintType is delete.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"DeleteKeyword\" description=\"Deletes a keyword on an account.\"><input name=\"KeywordId\" xs:type=\"string\" desc=\"Encoded Id of keyword that will be deleted\" /><input name=\"Keyword\" xs:type=\"string\" desc=\"The keyword that will be deleted.\" /><input name=\"LongCode\" xs:type=\"string\" desc=\"The long code of the keyword that will be deleted\" /><input name=\"ShortCode\" xs:type=\"string\" desc=\"The short code of the keyword that will be deleted.\" /><input name=\"CountryCode\" xs:type=\"string\" desc=\"The two letter country code specifying the country that short code belongs to.\" /><output name=\"Status\" xs:type=\"string\" desc=\"The current status after the delete operation.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"DeleteKeyword\" /><rsb:set attr=\"constraintType\" value=\"delete\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("DELETEKEYWORD.RSB", table);

      // FireEntryEvent sets constraintType update, as StopJourney does later.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"FireEntryEvent\" description=\"Fire the entry event that initiates the journey.\"><input name=\"ContactKey\" xs:type=\"string\" desc=\"The ID that uniquely identifies a subscriber/contact.\" required=\"true\" /><input name=\"EventDefinitionKey\" xs:type=\"string\" desc=\"Find the EventDefinitionKey in Event Administration after the event is created and saved. This is true for both standard and custom events. Do not include a period in the event definition key.\" required=\"true\" /><input name=\"Data\" xs:type=\"string\" desc=\"Properties of the event. Only required if defined in a custom event or by the event.\" /><output name=\"EventInstanceId\" xs:type=\"string\" desc=\"The instance id of the entry event.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"FireEntryEvent\" /><rsb:set attr=\"constraintType\" value=\"update\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("FIREENTRYEVENT.RSB", table);

      // Can write the compiled HTML either to DownloadPath, which is flagged ispath, or to a
      // FileStream flagged streamoutput. Encoding defaults to BASE64.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"GetChannelViewHtml\" description=\"Returns the requested channel view's compiled HTML for the asset.\"><input name=\"AssetId\" xs:type=\"integer\" desc=\"The ID of the asset.\" required=\"true\" /><input name=\"ViewName\" xs:type=\"string\" desc=\"The name of the asset view to retrieve.\" required=\"true\" /><input name=\"Thumbnail\" xs:type=\"boolean\" desc=\"Set to true to return a base64-encoded thumbnail image.\" /><input name=\"IncludeHeaderFooter\" xs:type=\"boolean\" desc=\"If asset has HTML or text views, set to true to include the message header and footer.\" /><input name=\"IncludeDesignContent\" xs:type=\"boolean\" desc=\"Set to true to include design content in the thumbnail image.\" /><input name=\"DownloadPath\" xs:type=\"string\" desc=\"The Location of the file in which to save the compiled HTML.\" other:ispath=\"true\" /><input name=\"Encoding\" xs:type=\"String\" desc=\"The FileData input encoding type.\" values=\"NONE,BASE64\" default=\"BASE64\" /><input name=\"FileStream\" desc=\"An instance of an output stream where file data is written to. Only used if DownloadPath is not provided.\" streamoutput=\"true\" /><output name=\"Success\" xs:type=\"boolean\" desc=\"Returns True if the download succeeded.\" /><output name=\"Compiled\" xs:type=\"string\" desc=\"A representation of the view.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"GetChannelViewHtml\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("GETCHANNELVIEWHTML.RSB", table);

      // Sets no constraintType; all outputs are typed string.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"GetDataExtensionJobResults\" description=\"Retrieve the results of a request to insert or upsert rows in a data extension.\"><input name=\"RequestId\" xs:type=\"string\" desc=\"The unique identifier provided by a previously submitted asynchronous insert or update request.\" required=\"true\" /><output name=\"Page\" xs:type=\"string\" desc=\"The page number to display.\" /><output name=\"PageSize\" xs:type=\"string\" desc=\"The number of data rows to include in the result.\" /><output name=\"Count\" xs:type=\"string\" desc=\"The total number of data rows added or modified as a result of the request.\" /><output name=\"Status\" xs:type=\"string\" desc=\"The status of processing the item.\" /><output name=\"ErrorCode\" xs:type=\"string\" desc=\"If the API can\u2019t insert or update a data row, it provides an error code that categorizes the issue in that row.\" /><output name=\"Message\" xs:type=\"string\" desc=\"If the API can\u2019t insert or update a data row, it provides a detailed description of the issue in that row.\" /><output name=\"RequestId\" xs:type=\"string\" desc=\"The unique identifier of the request to retrieve results.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"GetDataExtensionJobResults\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("GETDATAEXTENSIONJOBRESULTS.RSB", table);

      // Read-only status procedure with one required token input.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"GetDeliveryStatusOfQueuedMO\" description=\"Retrieves the delivery status of a queued MO.\"><input name=\"TokenId\" xs:type=\"string\" desc=\"Token Id returned for the queued MO.\" required=\"true\" /><output name=\"Tracking\" xs:type=\"string\" desc=\"The tracking history of the queued MO.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"GetDeliveryStatusOfQueuedMO\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("GETDELIVERYSTATUSOFQUEUEDMO.RSB", table);

      // Same download pair as GetChannelViewHtml: DownloadPath or FileStream.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"GetFileForAnAsset\" description=\"Gets the binary file for an asset.\"><input name=\"AssetId\" xs:type=\"integer\" desc=\"The ID of the asset.\" required=\"true\" /><input name=\"DownloadPath\" xs:type=\"string\" desc=\"The Location where the file will be stored.\" other:ispath=\"true\" /><input name=\"FileStream\" desc=\"An instance of an output stream where file data is written to. Only used if DownloadPath is not provided.\" streamoutput=\"true\" /><output name=\"Success\" xs:type=\"boolean\" desc=\"Returns True if the download succeeded.\" /><output name=\"Content\" xs:type=\"string\" desc=\"A Base64-encoded string of the file.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"GetFileForAnAsset\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("GETFILEFORANASSET.RSB", table);

      // Takes no inputs at all and returns four header and footer outputs.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"GetHeaderFooterAccount\" description=\"Gets the default header and footer for an account.\"><output name=\"HTMLHeader\" desc=\"The HTML header of the salutation.\" /><output name=\"HTMLFooter\" desc=\"The HTML footer of the salutation.\" /><output name=\"TextHeader\" desc=\"The text header of the salutation.\" /><output name=\"TextFooter\" desc=\"The text footer of the salutation.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"GetHeaderFooterAccount\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("GETHEADERFOOTERACCOUNT.RSB", table);

      // Like the account variant, but requires an integer AssetId.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"GetHeaderFooterEmail\" description=\"Gets the header and footer for an email.\"><input name=\"AssetId\" desc=\"The ID of the asset.\" xs:type=\"integer\" required=\"true\" /><output name=\"HTMLHeader\" desc=\"The HTML header of the email.\" /><output name=\"HTMLFooter\" desc=\"The HTML footer of the email.\" /><output name=\"TextHeader\" desc=\"The text header of the email.\" /><output name=\"TextFooter\" desc=\"The text footer of the email.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"GetHeaderFooterEmail\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("GETHEADERFOOTEREMAIL.RSB", table);

      // Returns several datetime outputs and three integer counts.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"GetImportSendStatus\" description=\"Retrieves the status of a ImportSend automation.\"><input name=\"TokenID\" xs:type=\"string\" desc=\"The ID provided in the ImportAndSend SP.\" required=\"true\" /><output name=\"Status\" xs:type=\"string\" desc=\"The status of the ImportSend automation.\" /><output name=\"LastUpdate\" xs:type=\"datetime\" desc=\"The last date when the ImportSend automation was updated.\" /><output name=\"CreatedTime\" xs:type=\"datetime\" desc=\"The date when the ImportSend automation was created.\" /><output name=\"StartTime\" xs:type=\"datetime\" desc=\"The date when the ImportSend automation started.\" /><output name=\"CompletedTime\" xs:type=\"datetime\" desc=\"The date when the ImportSend automation finished.\" /><output name=\"LastRunTime\" xs:type=\"datetime\" desc=\"The last date when the ImportSend automation was running.\" /><output name=\"Source\" xs:type=\"string\" desc=\"The source of the ImportSend automation.\" /><output name=\"Inserted\" xs:type=\"integer\" desc=\"Number of new records in _MobileSubscription.\" /><output name=\"Updated\" xs:type=\"integer\" desc=\"Number of updated records.\" /><output name=\"Invalid\" xs:type=\"integer\" desc=\"Number of invalid rows in the import file.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"GetImportSendStatus\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("GETIMPORTSENDSTATUS.RSB", table);

      // Requires both ListID and TokenID.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"GetImportStatus\" description=\"Retrieves the status of an import job.\"><input name=\"ListID\" xs:type=\"string\" desc=\"The ID of the List found in the MobileConnect interface.\" required=\"true\" /><input name=\"TokenID\" xs:type=\"string\" desc=\"The unique ID returned when using the ImportQueue operation.\" required=\"true\" /><output name=\"Status\" xs:type=\"string\" desc=\"The message text sent in the SMS message.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"GetImportStatus\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("GETIMPORTSTATUS.RSB", table);

      // Takes the StatusId returned by PublishJourney.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"GetJourneyPublicationStatus\" description=\"Retrieves the status of a journey publication.\"><input name=\"StatusId\" xs:type=\"string\" desc=\"The status ID of a journey publication.\" required=\"true\" /><output name=\"Status\" xs:type=\"string\" desc=\"The publishing status for the specified statusId.\" /><output name=\"Message\" xs:type=\"string\" desc=\"The error details when status of publish is error.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"GetJourneyPublicationStatus\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("GETJOURNEYPUBLICATIONSTATUS.RSB", table);

      // Three required inputs identify one message contact.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"GetMessageContactHistory\" description=\"Retrieves the last message sent to a mobile number.\"><input name=\"MessageId\" xs:type=\"string\" desc=\"Message Id provided for the messageContact.\" required=\"true\" /><input name=\"TokenId\" xs:type=\"string\" desc=\"Token Id returned for the messageContact.\" required=\"true\" /><input name=\"MobileNumber\" xs:type=\"string\" desc=\"Mobile number for the messageContact.\" required=\"true\" /><output name=\"Count\" xs:type=\"integer\" desc=\"The total of mobile numbers included in the send request subtracting the number of unsubscribed recipients.\" /><output name=\"CreateDate\" xs:type=\"datetime\" desc=\"Date when the MessageContact send was submitted.\" /><output name=\"Status\" xs:type=\"string\" desc=\"Delivery status of a message to a contact.\" /><output name=\"History\" xs:type=\"string\" desc=\"History information related to the last message sent to a mobile number.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"GetMessageContactHistory\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("GETMESSAGECONTACTHISTORY.RSB", table);

      // Requires MessageId and TokenId.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"GetMessageContactStatus\" description=\"Retrieves the overall delivery status of a message to a contact.\"><input name=\"MessageId\" xs:type=\"string\" desc=\"Message Id provided for the messageContact.\" required=\"true\" /><input name=\"TokenId\" xs:type=\"string\" desc=\"Token Id returned for the messageContact.\" required=\"true\" /><output name=\"Message\" xs:type=\"string\" desc=\"The message text sent in the SMS message.\" /><output name=\"Count\" xs:type=\"integer\" desc=\"The total of mobile numbers included in the send request subtracting the number of unsubscribed recipients.\" /><output name=\"CreateDate\" xs:type=\"datetime\" desc=\"Date when the MessageContact send was submitted.\" /><output name=\"CompleteDate\" xs:type=\"datetime\" desc=\"Date when the send completed.\" /><output name=\"Status\" xs:type=\"string\" desc=\"Delivery status of a message to a contact.\" /><output name=\"Tracking\" xs:type=\"string\" desc=\"Tracking information related to the delivery status of a message to a contact.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"GetMessageContactStatus\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("GETMESSAGECONTACTSTATUS.RSB", table);

      // The same inputs as the contact-status procedure, but for a list send.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"GetMessageListStatus\" description=\"Returns status for a message sent to a group of mobile numbers.\"><input name=\"MessageId\" xs:type=\"string\" desc=\"Message Id provided for the messageList.\" required=\"true\" /><input name=\"TokenId\" xs:type=\"string\" desc=\"Token Id returned for the messageList.\" required=\"true\" /><output name=\"Message\" xs:type=\"string\" desc=\"The message text sent in the SMS message.\" /><output name=\"Count\" xs:type=\"integer\" desc=\"The total of mobile numbers included in the send request subtracting the number of unsubscribed recipients.\" /><output name=\"CreateDate\" xs:type=\"datetime\" desc=\"Date when the MessageList send was submitted.\" /><output name=\"CompleteDate\" xs:type=\"datetime\" desc=\"Date when the send completed.\" /><output name=\"Status\" xs:type=\"string\" desc=\"Delivery status of a message to a group of mobile numbers.\" /><output name=\"Tracking\" xs:type=\"string\" desc=\"Tracking information related to the delivery status of a message to a group of mobile numbers.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"GetMessageListStatus\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("GETMESSAGELISTSTATUS.RSB", table);

      // Requires MessageKey.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"GetMessageSendStatus\" description=\"Gets the send status for a message.\"><input name=\"MessageKey\" xs:type=\"string\" desc=\"Unique identifier to track message send status.\" required=\"true\" /><output name=\"RequestId\" xs:type=\"string\" desc=\"The unique identifier of this request.\" /><output name=\"EventCategoryType\" xs:type=\"string\" desc=\"TransactionalSendEvents event type.\" /><output name=\"Timestamp\" xs:type=\"string\" desc=\"Time the event occured in Central Standard Time.\" /><output name=\"CompositeId\" xs:type=\"string\" desc=\"Marketing Cloud-specific processing identifier that can be referenced for support.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"GetMessageSendStatus\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("GETMESSAGESENDSTATUS.RSB", table);

      // Token procedure: binds its output to toout rather than out. The wildcard input lets extra
      // names through, and AuthMode defaults to APP.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"GetOAuthAccessToken\" description=\"Gets an authentication token from SalesforceMarketingCloud.\"><input name=\"AuthMode\" desc=\"The type of authentication mode to use. Select App for getting authentication tokens via a desktop app. Select Web for getting authentication tokens via a Web app.\" values=\"APP,WEB\" default=\"APP\" /><input name=\"Verifier\" desc=\"The verifier token returned by SalesforceMarketingCloud after using the URL obtained with GetOAuthAuthorizationUrl.\" /><input name=\"Scope\" desc=\"Space-separated list of data-access permissions for your application. Review REST API Permission IDs and Scopes for a full list of permissions. If scope is not specified, the token is issued with the scopes assigned to the API integration in Installed Packages.\" /><input name=\"State\" desc=\"Used by your application to maintain state between the request and the redirect. The authorization server includes this value when redirecting the end-user's browser back to your application. This parameter is recommended because it helps to minimize the risk of cross-site forgery attack.\" /><input name=\"CallbackUrl\" desc=\"The page to return the SalesforceMarketingCloud app after authentication has been completed.\" /><input name=\"GrantType\" desc=\"Authorization grant type. Only available for OAuth 2.0.\" values=\"CODE,CLIENT\" /><input name=\"AccountId\" desc=\"Account identifier, or MID, of the target business unit. Use to switch between business units.\" /><input name=\"*\" /><output name=\"OAuthAccessToken\" desc=\"The OAuth token.\" /><output name=\"OAuthRefreshToken\" desc=\"The OAuth refresh token.\" /><output name=\"ExpiresIn\" desc=\"The remaining lifetime for the access token in seconds.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"GetOAuthAccessToken\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";
      schemasREST.put("GETOAUTHACCESSTOKEN.RSB", table);

      // Requires CallbackUrl and returns the URL output.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"GetOAuthAuthorizationURL\" description=\"Gets the authorization URL that must be opened separately by the user to grant access to your application. Only needed when developing Web apps.\"><input name=\"CallbackUrl\" desc=\"Where the end user is directed after login. Must match a redirect URL specified on the API integration in Installed Packages.\" required=\"true\" /><input name=\"Scope\" desc=\"Space-separated list of data-access permissions for your application. Review REST API Permission IDs and Scopes for a full list of permissions. If scope is not specified, the token is issued with the scopes assigned to the API integration in Installed Packages.\" /><input name=\"State\" desc=\"Used by your application to maintain state between the request and the redirect. The authorization server includes this value when redirecting the end-user's browser back to your application. This parameter is recommended because it helps to minimize the risk of cross-site forgery attack.\" /><input name=\"*\" /><output name=\"URL\" desc=\"The authorization URL, entered into a Web browser to obtain the verifier token and authorize your app.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"GetOAuthAuthorizationURL\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";
      schemasREST.put("GETOAUTHAUTHORIZATIONURL.RSB", table);

      // Requires ListId and TokenId.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"GetRefreshListStatus\" description=\"Retrieves the refresh list status.\"><input name=\"ListId\" xs:type=\"string\" desc=\"The ID of the list found in the MobileConnect interface\" required=\"true\" /><input name=\"TokenId\" xs:type=\"string\" desc=\"The unique ID returned when using the RefreshList operation\" required=\"true\" /><output name=\"Status\" xs:type=\"string\" desc=\"The status of the refresh list.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"GetRefreshListStatus\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("GETREFRESHLISTSTATUS.RSB", table);

      // Neither input is marked required.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"GetSubscriptionStatus\" description=\"Returns subscription status for mobile numbers or subscriber keys.\"><input name=\"MobileNumbers\" xs:type=\"string\" desc=\"An array of mobile numbers.\" /><input name=\"SubscriberKeys\" xs:type=\"string\" desc=\"An array of subscriber keys.\" /><output name=\"Contacts\" xs:type=\"string\" desc=\"Information about the subscription status for mobile numbers or subscriber keys.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"GetSubscriptionStatus\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("GETSUBSCRIPTIONSTATUS.RSB", table);

      // Requires TokenId.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"GetTrackingHistoryOfQueuedMO\" description=\"Retrieves the tracking history of a queued MO.\"><input name=\"TokenId\" xs:type=\"string\" desc=\"Token Id returned for the queued MO.\" required=\"true\" /><output name=\"Status\" xs:type=\"string\" desc=\"The status of the refresh list.\" /><output name=\"History\" xs:type=\"string\" desc=\"History information related to the queued MO.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"GetTrackingHistoryOfQueuedMO\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("GETTRACKINGHISTORYOFQUEUEDMO.RSB", table);

      // Insert-type procedure; ImportDefinition, MessageId and Keyword are required.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"ImportAndSendMessage\" description=\"Imports and sends.\"><input name=\"MessageId\" xs:type=\"string\" desc=\"Encoded message Id.\" required=\"true\" /><input name=\"Keyword\" xs:type=\"string\" desc=\"A valid keyword on the shortcode for the message to opt the numbers on to.\" required=\"true\" /><input name=\"NotificationEmail\" xs:type=\"string\" desc=\"If specified, email notifications will be sent on import and program completion.\" /><input name=\"Override\" xs:type=\"boolean\" desc=\"Flag to indicate whether the override text should be used.\" /><input name=\"OverrideText\" xs:type=\"string\" desc=\"Text to override the existing message.\" /><input name=\"IsDuplicationAllowed\" xs:type=\"boolean\" desc=\"If true, duplicate messages may be sent.\" /><input name=\"IsVisible\" xs:type=\"boolean\" desc=\"If specified true, the import definition and list created will be visible.\" /><input name=\"ImportDefinition\" xs:type=\"string\" desc=\"List of Import Definitions to be created (currently limited to 1).\" required=\"true\" /><output name=\"TokenId\" xs:type=\"string\" desc=\"The token Id.\" /><output name=\"LastPublishDate\" xs:type=\"string\" desc=\"The last published date.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"ImportAndSendMessage\" /><rsb:set attr=\"constraintType\" value=\"insert\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("IMPORTANDSENDMESSAGE.RSB", table);

      // Insert-type procedure; only MessageId is required.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"PostMessageToList\" description=\"Initiates a message to one or more contact lists.\"><input name=\"MessageId\" xs:type=\"string\" desc=\"The encodedID can be found when creating a 'API Entry Event' type Outbound message in the UI. If you have already passed that point you can find the ID by looking at the API resource behind the scenes when you open that message in the UI.\" required=\"true\" /><input name=\"TargetListIds\" xs:type=\"string\" desc=\"A list of one or more List ID strings. The contacts in these Lists will be included in the send and will overwrite the Message's default inclusion lists.\" /><input name=\"OverrideTemplateTargetLists\" xs:type=\"boolean\" desc=\"A flag indicating TargetListIds will be provided for overriding the message default Target List Ids.\" /><input name=\"ExclusionListIds\" xs:type=\"string\" desc=\"A list of one or more List ID strings. The contacts in these Lists will be excluded in the send and will overwrite the Message's default exclusion lists.\" /><input name=\"OverrideTemplateExclusionLists\" xs:type=\"boolean\" desc=\"A flag indicating ExclusionListIds will be provided for overriding the message default Exclusion List Ids.\" /><input name=\"IgnoreExclusionLists\" xs:type=\"boolean\" desc=\"A flag indicating that exclusion lists (even the default message exclusion lists) will not be used in the send.\" /><input name=\"OverrideMessageText\" xs:type=\"boolean\" desc=\"A flag indicating that the text provided should override the text stored with the Message.\" /><input name=\"MessageText\" xs:type=\"string\" desc=\"Required when OverrideMessageText is true.\" /><input name=\"UtcOffset\" xs:type=\"string\" desc=\"The UTC offset of the blackout window start and end times. UtcOffset is required in every REST call in order for the blackout window to be honored.\" /><input name=\"WindowStart\" xs:type=\"string\" desc=\"The start time of the blackout window, in the UTC offset specified. To see if the SendTime is within the blackout window, convert the WindowStart and WindowEnd times to UTC and compare them to the SendTime.\" /><input name=\"WindowEnd\" xs:type=\"string\" desc=\"The end time of the blackout window, in the UTC offset specified. To see if the SendTime is within the blackout window, convert the WindowStart and WindowEnd times to UTC and compare them to the SendTime.\" /><input name=\"SendTime\" xs:type=\"datetime\" desc=\"Date and Time in UTC that the message will go out. Example format: 2012-10-17 17:01. The BlackoutWindow will still be respected if used with this option. If the SendTime is set to a date and time in the past, the message will send immediately.\" /><input name=\"AllowDuplication\" xs:type=\"boolean\" desc=\"The same mobile number may receive multiple texts if this value is true.\" /><input name=\"ContentURL\" xs:type=\"string\" desc=\"The URL of the media content sent via an MMS message.\" /><output name=\"TokenId\" xs:type=\"string\" desc=\"A token that can be used to make a follow-up call to check the status of the request.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"PostMessageToList\" /><rsb:set attr=\"constraintType\" value=\"insert\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("POSTMESSAGETOLIST.RSB", table);

      // Insert-type procedure; only MessageId is required, and SendTime is typed date.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"PostMessageToNumber\" description=\"Initiates a message to one or more mobile numbers.\"><input name=\"MessageId\" xs:type=\"string\" desc=\"The encoded message ID.\" required=\"true\" /><input name=\"MobileNumbers\" xs:type=\"string\" desc=\"An array of one or more mobile numbers.\" /><input name=\"Subscribe\" xs:type=\"boolean\" desc=\"Flag to indicate a subscription should be created if none exist.\" /><input name=\"Resubscribe\" xs:type=\"boolean\" desc=\"Flag to indicate a subscription should be reset if currently unsubscribed.\" /><input name=\"Keyword\" xs:type=\"string\" desc=\"The keyword must align with code on message. Required when subscribe and/or resubscribe are true.\" /><input name=\"Override\" xs:type=\"boolean\" desc=\"Flag to indicate that the contact has received the messageText as provided instead of the message's original text.\" /><input name=\"MessageText\" xs:type=\"string\" desc=\"Text value to be used in place of the message's original text. This value is required when override is true.\" /><input name=\"UtcOffset\" xs:type=\"string\" desc=\"The UTC offset of the blackout window start and end times. UtcOffset is required in every REST call in order for the blackout window to be honored.\" /><input name=\"WindowStart\" xs:type=\"string\" desc=\"The start time of the blackout window, in the UTC offset specified. To see if the SendTime is within the blackout window, convert the WindowStart and WindowEnd times to UTC and compare them to the SendTime.\" /><input name=\"WindowEnd\" xs:type=\"string\" desc=\"The end time of the blackout window, in the UTC offset specified. To see if the SendTime is within the blackout window, convert the WindowStart and WindowEnd times to UTC and compare them to the SendTime.\" /><input name=\"SendTime\" xs:type=\"date\" desc=\"Date and Time in UTC that the message will go out. Example format: 2012-10-17 17:01. The BlackoutWindow will still be respected if used with this option. If the SendTime is set to a date and time in the past, the message will send immediately.\" /><input name=\"ContentURL\" xs:type=\"string\" desc=\"The URL of the media content sent via an MMS message.\" /><output name=\"TokenId\" xs:type=\"string\" desc=\"A token that can be used to make a follow-up call to check the status of the request.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"PostMessageToNumber\" /><rsb:set attr=\"constraintType\" value=\"insert\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("POSTMESSAGETONUMBER.RSB", table);

      // Insert-type procedure needing JourneyId and an integer JourneyVersion; it returns the
      // StatusId used by GetJourneyPublicationStatus.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"PublishJourney\" description=\"Publishes a journey version asynchronously.\"><input name=\"JourneyId\" xs:type=\"string\" desc=\"The ID of the journey to publish expressed in the form of a GUID (UUID).\" required=\"true\" /><input name=\"JourneyVersion\" xs:type=\"integer\" desc=\"Version number of the journey to publish.\" required=\"true\" /><output name=\"StatusId\" xs:type=\"string\" desc=\"The status ID of a journey publication.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"PublishJourney\" /><rsb:set attr=\"constraintType\" value=\"insert\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("PUBLISHJOURNEY.RSB", table);

      // Insert-type procedure; only ListId is required.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"QueueContactImport\" description=\"Queues a contact import.\"><input name=\"ListId\" xs:type=\"string\" desc=\"The list id.\" required=\"true\" /><input name=\"ShortCode\" xs:type=\"string\" desc=\"The short code.\" /><input name=\"Keyword\" xs:type=\"string\" desc=\"The keyword.\" /><input name=\"SendEmailNotification\" xs:type=\"boolean\" desc=\"Send email notification.\" /><input name=\"EmailAddress\" xs:type=\"string\" desc=\"Email address the notification goes to.\" /><input name=\"ImportMappingType\" xs:type=\"string\" desc=\"Field mapping type.\" /><input name=\"FileName\" xs:type=\"string\" desc=\"The name of the file, including extensions.\" /><input name=\"FileType\" xs:type=\"string\" desc=\"The only type supported is csv.\" /><input name=\"IsFirstRowHeader\" xs:type=\"boolean\" desc=\"Flag indicating whether or not the first row is the header.\" /><output name=\"TokenId\" xs:type=\"string\" desc=\"The token Id of the queued contact import.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"QueueContactImport\" /><rsb:set attr=\"constraintType\" value=\"insert\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("QUEUECONTACTIMPORT.RSB", table);

      // Insert-type procedure; ShortCode and MessageText are required.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"QueueMoMessage\" description=\"Queues an MO message for send.\"><input name=\"MobileNumbers\" xs:type=\"string\" desc=\"An array of mobile numbers used in the send. Either the mobileNumbers or subscribers property is required, but not both.\" /><input name=\"Subscribers\" xs:type=\"string\" desc=\"An array of subscriber keys and mobile numbers used in the send. Either the mobileNumbers or subscribers property is required, but not both.\" /><input name=\"ShortCode\" xs:type=\"string\" desc=\"The short code.\" required=\"true\" /><input name=\"MessageText\" xs:type=\"string\" desc=\"The text value.\" required=\"true\" /><output name=\"Results\" xs:type=\"string\" desc=\"Results related to the queue process of an MO message for send.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"QueueMoMessage\" /><rsb:set attr=\"constraintType\" value=\"insert\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("QUEUEMOMESSAGE.RSB", table);

      // Sets no constraintType and returns a TokenId for GetRefreshListStatus.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"RefreshList\" description=\"Refreshes a list.\"><input name=\"ListId\" xs:type=\"string\" desc=\"The Id of the list to refresh.\" required=\"true\" /><output name=\"TokenId\" xs:type=\"string\" desc=\"The token Id which can be used to check the status of the request.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"RefreshList\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("REFRESHLIST.RSB", table);

      // Token refresh procedure using toout, like the other OAuth procedures.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"RefreshOAuthAccessToken\" description=\"Refreshes the OAuth access token used for authentication with SalesforceMarketingCloud.\"><input name=\"OAuthRefreshToken\" desc=\"Set this to the token value that expired.\" required=\"true\" /><input name=\"GrantType\" desc=\"Authorization grant type. Only available for OAuth 2.0.\" values=\"CODE,CLIENT\" /><input name=\"*\" /><output name=\"OAuthAccessToken\" desc=\"The authentication token returned from SalesforceMarketingCloud. This can be used in subsequent calls to other operations for this particular service.\" /><output name=\"OAuthRefreshToken\" desc=\"This is the same as the access token.\" /><output name=\"ExpiresIn\" desc=\"The remaining lifetime on the access token.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"RefreshOAuthAccessToken\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";
      schemasREST.put("REFRESHOAUTHACCESSTOKEN.RSB", table);

      // Insert-type procedure with seven required inputs, including an integer ValidityPeriod.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SendMessageToRecipient\" description=\"Send an OTT message to the recipient. Supported OTT networks are Facebook Messenger and LINE.\"><input name=\"MessageKey\" xs:type=\"string\" desc=\"User-defined message identifier.\" required=\"true\" /><input name=\"MessageGroupKey\" xs:type=\"string\" desc=\"User-defined message identifier to group a number of send requests.\" /><input name=\"SenderType\" xs:type=\"string\" desc=\"Indicates the name of the OTT network the resource is being registered with values: line, messenger.\" required=\"true\" /><input name=\"SenderId\" xs:type=\"string\" desc=\"Indicates the identifier of the OTT resource sending the message: LINE Channel Id, Messenger Page Id.\" required=\"true\" /><input name=\"OttId\" xs:type=\"string\" desc=\"Recipient ID of the user. For LINE, if userReference is invalid, a retry is attempted with ottId as senderId.\" required=\"true\" /><input name=\"UserReference\" xs:type=\"string\" desc=\"Alternate Recipient ID of the user. For Messenger: user_ref can be passed as userReference. For LINE, reply_token can be passed as userReference.\" required=\"true\" /><input name=\"Subject\" xs:type=\"string\" desc=\"Message name.\" /><input name=\"ValidityPeriod\" xs:type=\"integer\" desc=\"Time period for which the request is valid.\" required=\"true\" /><output name=\"OttRequestId\" xs:type=\"string\" desc=\"The request ID of the OTT.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"SendMessageToRecipient\" /><rsb:set attr=\"constraintType\" value=\"insert\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("SENDMESSAGETORECIPIENT.RSB", table);

      // Recipient inputs name RecipientAggregate as their parent element; RecipientAggregate
      // itself is required along with DefinitionKey.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SendTransactionalMessageToMultipleRecipients\" description=\"Sends a message to multiple recipients using a send definition.\"><input name=\"DefinitionKey\" xs:type=\"string\" required=\"true\" desc=\"Unique identifier of the definition.\" /><input name=\"RecipientContactKey\" xs:type=\"string\" other:parentElement=\"RecipientAggregate\" desc=\"Unique identifier for a subscriber in Marketing Cloud. Each request must include a contactKey. You can use an existing subscriber key or create one at send time by using the recipient\u2019s email address.\" /><input name=\"RecipientTo\" xs:type=\"string\" other:parentElement=\"RecipientAggregate\" desc=\"Channel address of the recipient. For email, it\u2019s the recipient's email address.\" /><input name=\"RecipientMessageKey\" xs:type=\"string\" other:parentElement=\"RecipientAggregate\" desc=\"Unique identifier used to track message status. Can be automatically created when you create a message or provided as part of the request. Can be up to 100 characters, and there are no restricted characters. Each recipient in a request must have a unique messageKey. If you use a duplicate messageKey in the same send request, the message is rejected.\" /><input name=\"RecipientAttributes\" xs:type=\"string\" other:parentElement=\"RecipientAggregate\" desc=\"Information used to personalize the message for the recipient. Written as key pairs. The attributes match profile attributes, content attributes, or triggered send data extension attributes.\" /><input name=\"RecipientAggregate\" xs:type=\"string\" required=\"true\" other:parentElement=\"RecipientAggregate\" desc=\"Array of recipient objects that contain parameters and metadata for the recipients, such as send tracking and personalization attributes.\" /><input name=\"Attributes\" xs:type=\"string\" desc=\"Information used to personalize the message for the request. Written as key pairs. The attributes match profile attributes, content attributes, or triggered send data extension attributes.\" /><output name=\"RequestId\" xs:type=\"string\" desc=\"The unique identifier of this request.\" /><output name=\"MessageKey\" xs:type=\"string\" desc=\"Unique identifier to track message send status.\" /><output name=\"Status\" xs:type=\"string\" desc=\"The status of the send request.\" /><output name=\"ErrorMessage\" xs:type=\"string\" desc=\"The error message.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"SendTransactionalMessageToMultipleRecipients\" /><rsb:set attr=\"constraintType\" value=\"insert\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("SENDTRANSACTIONALMESSAGETOMULTIPLERECIPIENTS.RSB", table);

      // Insert-type procedure requiring MessageKey, DefinitionKey and RecipientContactKey.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SendTransactionalMessageToRecipient\" description=\"Sends a message to a single recipient via a send definition.\"><input name=\"MessageKey\" xs:type=\"string\" required=\"true\" desc=\"User-defined message identifier.\" /><input name=\"DefinitionKey\" xs:type=\"string\" required=\"true\" desc=\"Unique identifier of the definition.\" /><input name=\"RecipientContactKey\" xs:type=\"string\" required=\"true\" desc=\"Unique identifier for a subscriber in Marketing Cloud. Each request must include a contactKey. You can use an existing subscriber key or create one at send time by using the recipient's email address.\" /><input name=\"RecipientTo\" xs:type=\"string\" desc=\"Channel address of the recipient. For email, it's the recipient's email address.\" /><input name=\"Attributes\" xs:type=\"string\" desc=\"Information used to personalize the message for the recipient. Written as key pairs. The attributes match profile attributes, content attributes, or triggered send data extension attributes.\" /><output name=\"RequestId\" xs:type=\"string\" desc=\"The unique identifier of this request.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"SendTransactionalMessageToRecipient\" /><rsb:set attr=\"constraintType\" value=\"insert\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("SENDTRANSACTIONALMESSAGETORECIPIENT.RSB", table);

      // Update-type procedure requiring JourneyId and JourneyVersion.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"StopJourney\" description=\"Stop a running journey.\"><input name=\"JourneyId\" xs:type=\"string\" desc=\"The ID of the journey to stop, expressed in the form of a GUID (UUID).\" required=\"true\" /><input name=\"JourneyVersion\" xs:type=\"integer\" desc=\"The version number of the journey to stop.\" required=\"true\" /><output name=\"Success\" xs:type=\"boolean\" desc=\"Whether the journey was stopped.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"StopJourney\" /><rsb:set attr=\"constraintType\" value=\"update\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
      schemasREST.put("STOPJOURNEY.RSB", table);

      // From here on the REST group repeats the four system scripts of the default group with
      // identical text.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"ProductKey\" required=\"true\" desc=\"The product key to be activated.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>";
      schemasREST.put("SYS_ACTIVATELICENSE.RSB", table);

      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\"><input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" /><input name=\"Name\" desc=\"The table or procedure name.\" /></rsb:info><rsb:push op=\"coreClearMetadataCache\" /></rsb:script>";
      schemasREST.put("SYS_CLEARMETADATACACHE.RSB", table);

      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"Name\" required=\"true\" desc=\"The user name.\" /><input name=\"Email\" required=\"true\" desc=\"The user email address.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>";
      schemasREST.put("SYS_INSTALLTRIALLICENSE.RSB", table);

      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\"><attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" /></rsb:info></rsb:script>";
      // Registered as SYS_EXTENSIONCOLUMNS.RSD, the last REST entry.
      schemasREST.put("SYS_EXTENSIONCOLUMNS.RSD", table);
    }

    {
      // SOAP group. Its data scripts use the operation names with the ado infix instead of
      // restado.
      Hashtable<String,String> schemasSOAP = new Hashtable<String, String>();
      // Registered before filling, like the REST table.
      registries.put("SOAP", schemasSOAP);

      // The test-connection call has no out binding and pushes with no item, unlike the REST
      // variant.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Sys_Connect\" description=\"This is a system table that allows you to test a connection.\"></rsb:info><rsb:call op=\"salesforcemarketingcloudadoTestConnection\"><rsb:push /></rsb:call></rsb:script>";
      schemasSOAP.put("SYS_CONNECT.RSD", table);

      // Generic data script with only the wildcard and Table inputs, pushing the SOAP operations
      // with _input.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Sys_Data\" description=\"This is a system table that provides data. Normally you do not use this table directly.\"><input name=\"*\" desc=\"Input varies depending on the table.\" /><input name=\"Table\" desc=\"The name of the table.\" required=\"true\" /></rsb:info><rsb:script method=\"GET\"><rsb:push op=\"salesforcemarketingcloudadoSelect\" input=\"_input\" /></rsb:script><rsb:script method=\"POST\"><rsb:push op=\"salesforcemarketingcloudadoInsert\" input=\"_input\" /></rsb:script><rsb:script method=\"MERGE\"><rsb:push op=\"salesforcemarketingcloudadoUpdate\" input=\"_input\" /></rsb:script><rsb:script method=\"DELETE\"><rsb:push op=\"salesforcemarketingcloudadoDelete\" input=\"_input\" /></rsb:script></rsb:script>";
      schemasSOAP.put("SYS_DATA.RSD", table);

      // Identical to the REST index script, calling the same core operation.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\"><attr name=\"IndexName\" desc=\"The name of the index.\" /><attr name=\"ColumnName\" desc=\"The name of the column.\" /><attr name=\"CatalogName\" desc=\"The name of the catalog.\" /><attr name=\"SchemaName\" desc=\"The name of the schema.\" /><attr name=\"TableName\" desc=\"The name of the table.\" /><attr name=\"IsUnique\" xs:type=\"boolean\" desc=\"Indicates whether the index value is unique.\" /><attr name=\"IsPrimary\" xs:type=\"boolean\" desc=\"Indicates whether the column is primary key.\" /><attr name=\"Type\" desc=\"The type of the column.\" /><attr name=\"SortOrder\" desc=\"The order used in the collation of the index.\" /><input name=\"TableName\" desc=\"The name of the table to list indexes for.\" /></rsb:info><rsb:push op=\"coreListIndexes\" /></rsb:script>";
      schemasSOAP.put("SYS_INDEXES.RSD", table);

      // Adds IsNullable and IsDBGenerated to the column list that the REST variant returns.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Sys_TableColumns\" description=\"This is a system table that lists the metadata of the table columns.\"><attr name=\"ColumnName\" desc=\"The name of the column.\" /><attr name=\"IsKey\" desc=\"Whether or not the column is a key.\" xs:type=\"boolean\" /><attr name=\"SystemDataType\" desc=\"The data type of the column.\" /><attr name=\"IsReadOnly\" desc=\"Whether or not the column is read-only.\" xs:type=\"boolean\" /><attr name=\"IsNullable\" desc=\"Whether or not the column is nullable.\" xs:type=\"boolean\" /><attr name=\"IsDBGenerated\" desc=\"Whether or not the column will have a default value in SalesforceMarketingCloud.\" xs:type=\"string\" /><attr name=\"Description\" desc=\"The description of the column.\" /><input name=\"TableName\" desc=\"The name of the table to describe.\" /></rsb:info><rsb:call op=\"salesforcemarketingcloudadoListColumns\"><rsb:push /></rsb:call></rsb:script>";
      schemasSOAP.put("SYS_TABLECOLUMNS.RSD", table);

      // Pushes the list-tables and list-views operations directly, without call blocks.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Sys_Tables\" description=\"This is a system table that provides a list of tables.\"><attr name=\"Id\" desc=\"The id of the column.\" /><attr name=\"SchemaName\" desc=\"The name of the Schema.\" /><attr name=\"CatalogName\" desc=\"The name of the Catalogue.\" /><attr name=\"Type\" desc=\"type of columns\" /><attr name=\"TableType#\" desc=\"The table type.\" /><attr name=\"TableName\" desc=\"The name of the table.\" /></rsb:info><rsb:push op=\"salesforcemarketingcloudadoListTables\" /><rsb:push op=\"salesforcemarketingcloudadoListViews\" /></rsb:script>";
      schemasSOAP.put("SYS_TABLES.RSD", table);

      // Before calling the create-schema operation, it sets the four _input operation names (get,
      // post, merge, delete) to the SOAP select, insert, update and delete operations.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"CreateSchema\" desc=\"Creates a schema file for the specified table or view.\"><input name=\"TableName\" desc=\"The name of the table or view.\" required=\"True\" /><input name=\"FileName\" desc=\"The full file path and name of the schema to generate. Begin by choosing a parent directory (this parent directory should be set in the Location property). Complete the filepath by adding a directory corresponding to the schema used (SOAP), followed by a .rsd file with a name corresponding to the desired table name. For example : 'C:\\\\Users\\\\User\\\\Desktop\\\\SalesforceMarketingCloud\\\\SOAP\\\\table.rsd'\" required=\"False\" other:ispath=\"true\" /><input name=\"FileStream\" desc=\"OutputStream to write the created schema. Only returned if FileName is not set.\" streamoutput=\"true\" /><output name=\"Result\" desc=\"Returns Success or Failure.\" /><output name=\"FileData\" desc=\"The generated schema encoded in base64. Only returned if FileName and FileStream is not set.\" /></rsb:info><rsb:set attr=\"_input.getop\" value=\"salesforcemarketingcloudadoSelect\" /><rsb:set attr=\"_input.postop\" value=\"salesforcemarketingcloudadoInsert\" /><rsb:set attr=\"_input.mergeop\" value=\"salesforcemarketingcloudadoUpdate\" /><rsb:set attr=\"_input.deleteop\" value=\"salesforcemarketingcloudadoDelete\" /><rsb:call op=\"salesforcemarketingcloudadoCreateSchema\"><rsb:push /></rsb:call></rsb:script>";
      schemasSOAP.put("CREATESCHEMA.RSB", table);

      // Maps its inputs with internalName paths such as Owner/Client/ID and binds output to toout;
      // it is an insert-type procedure.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"CreateTriggeredSend\" description=\"Create a triggered send object which represents a specific instance of a triggered email send.\"><input name=\"TriggeredSendDefinitionCustomerKey\" desc=\"Defines associated triggered send definition for triggered send. This property corresponds to the external key assigned to an object in Marketing Cloud.\" other:internalName=\"TriggeredSendDefinition/CustomerKey\" required=\"true\" /><input name=\"Owner_ClientId\" desc=\"Specifies the account ownership and context of an object.\" other:internalName=\"Owner/Client/ID\" /><input name=\"Owner_FromAddress\" desc=\"Indicates From address associated with a object.\" other:internalName=\"Owner/FromAddress\" /><input name=\"Owner_FromName\" desc=\"Specifies the default email message From Name.\" other:internalName=\"Owner/FromName\" /><output name=\"Success\" desc=\"Whether the triggered send object was created successfully or not.\" xs:type=\"boolean\" /></rsb:info><rsb:set attr=\"operationName\" value=\"CreateTriggeredSend\" /><rsb:set attr=\"constraintType\" value=\"insert\" /><rsb:call op=\"salesforcemarketingcloudadoExecuteOperation\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";
      schemasSOAP.put("CREATETRIGGEREDSEND.RSB", table);

      // The three OAuth scripts of this group call the same restado execute-operation, with the
      // same text, as the REST group entries.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"GetOAuthAccessToken\" description=\"Gets an authentication token from SalesforceMarketingCloud.\"><input name=\"AuthMode\" desc=\"The type of authentication mode to use. Select App for getting authentication tokens via a desktop app. Select Web for getting authentication tokens via a Web app.\" values=\"APP,WEB\" default=\"APP\" /><input name=\"Verifier\" desc=\"The verifier token returned by SalesforceMarketingCloud after using the URL obtained with GetOAuthAuthorizationUrl.\" /><input name=\"Scope\" desc=\"Space-separated list of data-access permissions for your application. Review REST API Permission IDs and Scopes for a full list of permissions. If scope is not specified, the token is issued with the scopes assigned to the API integration in Installed Packages.\" /><input name=\"State\" desc=\"Used by your application to maintain state between the request and the redirect. The authorization server includes this value when redirecting the end-user's browser back to your application. This parameter is recommended because it helps to minimize the risk of cross-site forgery attack.\" /><input name=\"CallbackUrl\" desc=\"The page to return the SalesforceMarketingCloud app after authentication has been completed.\" /><input name=\"GrantType\" desc=\"Authorization grant type. Only available for OAuth 2.0.\" values=\"CODE,CLIENT\" /><input name=\"AccountId\" desc=\"Account identifier, or MID, of the target business unit. Use to switch between business units.\" /><input name=\"*\" /><output name=\"OAuthAccessToken\" desc=\"The OAuth token.\" /><output name=\"OAuthRefreshToken\" desc=\"The OAuth refresh token.\" /><output name=\"ExpiresIn\" desc=\"The remaining lifetime for the access token in seconds.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"GetOAuthAccessToken\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";
      schemasSOAP.put("GETOAUTHACCESSTOKEN.RSB", table);

      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"GetOAuthAuthorizationURL\" description=\"Gets the authorization URL that must be opened separately by the user to grant access to your application. Only needed when developing Web apps.\"><input name=\"CallbackUrl\" desc=\"Where the end user is directed after login. Must match a redirect URL specified on the API integration in Installed Packages.\" required=\"true\" /><input name=\"Scope\" desc=\"Space-separated list of data-access permissions for your application. Review REST API Permission IDs and Scopes for a full list of permissions. If scope is not specified, the token is issued with the scopes assigned to the API integration in Installed Packages.\" /><input name=\"State\" desc=\"Used by your application to maintain state between the request and the redirect. The authorization server includes this value when redirecting the end-user's browser back to your application. This parameter is recommended because it helps to minimize the risk of cross-site forgery attack.\" /><input name=\"*\" /><output name=\"URL\" desc=\"The authorization URL, entered into a Web browser to obtain the verifier token and authorize your app.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"GetOAuthAuthorizationURL\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";
      schemasSOAP.put("GETOAUTHAUTHORIZATIONURL.RSB", table);

      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"RefreshOAuthAccessToken\" description=\"Refreshes the OAuth access token used for authentication with SalesforceMarketingCloud.\"><input name=\"OAuthRefreshToken\" desc=\"Set this to the token value that expired.\" required=\"true\" /><input name=\"GrantType\" desc=\"Authorization grant type. Only available for OAuth 2.0.\" values=\"CODE,CLIENT\" /><input name=\"*\" /><output name=\"OAuthAccessToken\" desc=\"The authentication token returned from SalesforceMarketingCloud. This can be used in subsequent calls to other operations for this particular service.\" /><output name=\"OAuthRefreshToken\" desc=\"This is the same as the access token.\" /><output name=\"ExpiresIn\" desc=\"The remaining lifetime on the access token.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"RefreshOAuthAccessToken\" /><rsb:call op=\"salesforcemarketingcloudrestadoExecuteOperation\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";
      schemasSOAP.put("REFRESHOAUTHACCESSTOKEN.RSB", table);

      // The last four SOAP entries repeat the system scripts with identical text.
      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"ProductKey\" required=\"true\" desc=\"The product key to be activated.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>";
      schemasSOAP.put("SYS_ACTIVATELICENSE.RSB", table);

      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\"><input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" /><input name=\"Name\" desc=\"The table or procedure name.\" /></rsb:info><rsb:push op=\"coreClearMetadataCache\" /></rsb:script>";
      schemasSOAP.put("SYS_CLEARMETADATACACHE.RSB", table);

      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"Name\" required=\"true\" desc=\"The user name.\" /><input name=\"Email\" required=\"true\" desc=\"The user email address.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>";
      schemasSOAP.put("SYS_INSTALLTRIALLICENSE.RSB", table);

      table = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\"><attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" /></rsb:info></rsb:script>";
      // The last registration; the static initializer ends after this block.
      schemasSOAP.put("SYS_EXTENSIONCOLUMNS.RSD", table);
    }
  }

	/**
	 * The scripts of the group, by file name.
	 */
	private Hashtable<String, String> scripts = new Hashtable<String, String>();

	/**
	 * Construct a new instance.
	 */
	private ConnectorSchemas()
	{
	}

	/**
	 * Look up the name (case-insensitive) and return its registered value, or null if not found.
	 * @param name
	 */
	public String resolve(String name)
	{
		// Stays null on a null or empty name or on a miss, which is what isKnown tests for.
		String result = null;

		// The empty-name check keeps "" from being upper-cased and looked up.
		if (name != null && name.length() > 0)
		{
			// Keys were stored upper-cased, so upper-casing here makes the lookup
			// case-insensitive. For example, "Assets.rsd" becomes ASSETS.RSD, which the REST group
			// holds and the SOAP group does not.
			String key = name.toUpperCase();
			// scripts is the shared group table after forName, or an empty table for an unknown
			// group, so every name misses in the latter case.
			if (scripts.containsKey(key))
				result = scripts.get(key);
		}

		// Returns the full script XML text.
		return result;
	}

	/**
	 * Return the rows
	 */
	public List<String[]> getRows()
	{
		// Returns the list itself, not a copy. For a registered group this is the shared list in
		// rowSets, so changes made through it show up in every instance of that group. The REST
		// list has 18 rows, while the default and SOAP lists are empty.
		return rows;
	}

	/**
	 * Is the name known
	 * @param name
	 */
	public boolean isKnown(String name)
	{
		// Same case rules as resolve; null or empty names give false.
		return resolve(name) != null;
	}

	/**
	 * Returns the scripts' file names
	 */
	public String[] getKeys()
	{
		// Raw Enumeration over the table's keys; the cast below turns each key back into a String.
		Enumeration keyEnum = scripts.keys();
		// The array is sized from the table's current size, so an empty group yields a zero-length
		// array.
		String[] keys = new String[scripts.size()];
		int index = 0;
		// Keys come back in Hashtable order, not sorted and not in insertion order, and
		// upper-cased as stored.
		while (keyEnum.hasMoreElements())
			keys[index++] = (String)keyEnum.nextElement();

		return keys;
	}

	/**
	 * The default instance is SFMarketingCloud.
	 */
	public static ConnectorSchemas getDefault()
		throws BaseRestException
	{
		// Callers must handle the declared checked exception even though the shown body throws
		// nothing itself. The result holds the four system scripts and an empty row list.
		return forName("SFMarketingCloud");
	}

	/**
	 * Is connector registered
	 * @param name
	 */
	public static boolean isRegistered(String name)
	{
		// name must not be null; a null name throws NullPointerException from toUpperCase.
		String key = name.toUpperCase();
		// Only SFMARKETINGCLOUD, REST and SOAP are registered, matched after upper-casing.
		return registries.containsKey(key);
	}

	/**
	 * Get connector Schema for named service
	 * @param name
	 */
	public static ConnectorSchemas forName(String name)
		throws BaseRestException
	{
		// A null name throws NullPointerException here as well.
		String key = name.toUpperCase();
		// A fresh instance is built even for unknown names, so an unregistered name yields an
		// empty instance rather than null or an exception.
		ConnectorSchemas schemas = new ConnectorSchemas();
		// For a registered key, both fields are pointed at the shared static objects.
		// forName("rest") gets the REST script table and its 18-row list, while forName("other")
		// keeps the empty defaults.
		if (registries.containsKey(key)) {
			schemas.scripts = registries.get(key);
			// Every registered key also has a row list in rowSets, so this never assigns null for
			// the three registered groups.
			schemas.rows = rowSets.get(key);
		}
		return schemas;
	}

	/**
	 * Initialize the registries
	 */
	private static void initRegistries()
	{
		// Fills the default group's list after it has been registered in rowSets; that is fine
		// because the map holds the list reference.
		ArrayList<String[]> rows = new ArrayList<String[]>();
		rowSets.put("SFMarketingCloud".toUpperCase(), rows);
		// Adds nothing; the default group's row list stays empty.
		addDefaultRows(rows);

		rows = new ArrayList<String[]>();
		// The REST list is filled before it is stored; either order gives the same result.
		addRestRows(rows);
		rowSets.put("REST", rows);

		rows = new ArrayList<String[]>();
		// Adds nothing; the SOAP group's row list stays empty.
		addSoapRows(rows);
		rowSets.put("SOAP", rows);
	}

	/**
	 * Add the default rows (none)
	 * @param rows
	 */
	private static void addDefaultRows(List<String[]> rows)
	{

	}

	/**
	 * Add the REST rows to array list
	 * @param rows
	 */
	private static void addRestRows(List<String[]> rows)
	{
		// Each row is a String array: the first element is TABLE or VIEW, followed by name-value
		// pairs (title, description, then the three write flags), giving 11 elements here. The
		// flags match the method blocks of the ASSETS.RSD script: POST, MERGE and DELETE give
		// true, true, true.
		rows.add(new String[] { "TABLE", "title", "Assets", "description", "Create, update, delete and query assets from your SalesForce Marketing Cloud account.", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// A VIEW row has all three write flags false, matching a script with only a GET block.
		rows.add(new String[] { "VIEW", "title", "AssetTypes", "description", "Get all available asset types in Salesforce Marketing Cloud.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		rows.add(new String[] { "TABLE", "title", "Callbacks", "description", "Create, update, delete and query event notification callbacks", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// Insertable and deletable but not updateable, mirroring the CampaignAssets script, which
		// has POST and DELETE but no MERGE.
		rows.add(new String[] { "TABLE", "title", "CampaignAssets", "description", "Create, update, delete and query Campaign Assets.", "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true" });
		rows.add(new String[] { "TABLE", "title", "Campaigns", "description", "Create, update, delete and query Campaigns.", "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true" });
		rows.add(new String[] { "TABLE", "title", "Categories", "description", "Create, update, delete and query categories(folders) in Content Builder.", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		rows.add(new String[] { "TABLE", "title", "EventDefinitions", "description", "Create, delete and query event definitions.", "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true" });
		// Insert-only, matching the GET and POST blocks of the messenger-property script.
		rows.add(new String[] { "TABLE", "title", "FacebookMessengerProperties", "description", "Query and create Facebook messenger properties.", "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// Updateable but not deletable, mirroring the MERGE without DELETE in the
		// JourneyActivities script.
		rows.add(new String[] { "TABLE", "title", "JourneyActivities", "description", "Create, update and query journey activities.", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "false" });
		rows.add(new String[] { "VIEW", "title", "JourneyAuditLogs", "description", "Retrieves an audit log of a journey and its versions.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// Uses a desc key and an extra xmlns:other pair, so this row has 13 elements instead of
		// 11. Code reading rows by position must not assume a fixed length.
		rows.add(new String[] { "VIEW", "title", "JourneyHistory" , "desc" , "Gives the history of a journey. Record access cannot exceed 1gb of file size data." , "xmlns:other" , "http://schema.example/ns?v1" ,"other:isInsertable" , "false" , "other:isUpdateable" , "false" , "other:isDeletable" , "false" });
		rows.add(new String[] { "TABLE", "title", "Journeys" , "description" , "Create, update, delete and query journeys." , "other:isInsertable" , "true" , "other:isUpdateable" , "true" , "other:isDeletable" , "true" });
		rows.add(new String[] { "TABLE", "title", "LineMessengerProperties" , "description" , "Query and create Line messenger properties." , "other:isInsertable" , "true" , "other:isUpdateable" , "false" , "other:isDeletable" , "false" });
		// A VIEW row for the MobileApplications script, which only answers GET.
		rows.add(new String[] { "VIEW", "title", "MobileApplications", "description", "Returns the list of mobile applications set up in the account, which are used to send push notifications and in-app messages to users.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		rows.add(new String[] { "TABLE", "title", "SendDefinitions" , "description" , "Create, update, delete and query send definitions." , "other:isInsertable" , "true" , "other:isUpdateable" , "true" , "other:isDeletable" , "true" });
		rows.add(new String[] { "VIEW", "title", "SmsStatusCodes" , "description" , "Query sms status codes." , "other:isInsertable" , "false" , "other:isUpdateable" , "false" , "other:isDeletable" , "false" });
		rows.add(new String[] { "TABLE", "title", "Subscriptions" , "description" , "Create, update, delete and query event notification subscriptions." , "other:isInsertable" , "true" , "other:isUpdateable" , "true" , "other:isDeletable" , "true" });
		// The last of 18 rows, one for each REST table script that is not a system table; the SYS_
		// scripts have no row.
		rows.add(new String[] { "VIEW", "title", "TransactionalMessages" , "description" , "Gets a paginated list of messages that were not sent, ordered from oldest to newest." , "other:isInsertable" , "false" , "other:isUpdateable" , "false" , "other:isDeletable" , "false" });
	}

	/**
	 * Add the SOAP rows (none)
	 * @param rows
	 */
	private static void addSoapRows(List<String[]> rows)
	{

	}
}
