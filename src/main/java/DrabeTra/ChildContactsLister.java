/*
 * Builds the table list for contacts from two sources: child contact tables from results handed to
 * onResult, and data extension tables reported through addExtension. load runs the base load
 * first, swallowing errors that are not fatal. It then starts a retriever chain that is given this
 * object, so each extension it finds calls back into addExtension. Both kinds of table are
 * appended to the shared tables list. reset clears the context's rows and columns and flags a
 * refresh before the base reset.
 */
package DrabeTra;

public class ChildContactsLister
  extends BaseDataExtensionSource
  implements ResultSink
{

  @Override
  public String getDescription()
  {
    return null;
  }

  @Override
  public void onResult(JsonObject data)
    throws BaseRestException
  {
    addChildContactsTable(data);
  }

  @Override
  public void prepareRequest()
    throws BaseRestException
  {
    // The request lists the attribute sets at the REST host (baseUrl). Results are read from
    // /json/items.
    url = ContactNameUtils.buildContactsAttributeSetUrl(baseUrl);
    xPath = "/json/items";
  }

  @Override
  public void load()
    throws BaseRestException
  {
    // With no name, every kind of table is listed. With a name, the base load runs only if the
    // name has the attribute-set or contact form, and data extensions are checked separately.
    boolean noName = StringUtils.isNullOrEmpty(name);

    if (noName || ContactNameUtils.isAttributeSetOrContact(name))
    {
      try
      {
        super.load();
      }
      catch (Exception ex)
      {
        // Errors the connection does not class as fatal are dropped, so a failed attribute-set
        // listing still lets data extensions load.
        if (ConnectionSettings.isFatal(connection, ex))
          throw Errors.wrap(ex);
      }
    }

    loadDataExtensions(noName);
  }


  private void loadDataExtensions(boolean noName) throws BaseRestException
  {
    if (!DataExtensionLoader.isListDataExtensionsEnabled(connection))
      return;

    // A named lookup continues only if the name resolves to a data extension on this connection.
    if (!noName && !ContactNameUtils.isDataExtensionObjectOf(connection, name))
      return;

    FieldRetriever retriever = new FieldRetriever(connection,
      new FieldCollector(connection,
      new DataExtensionLoader(context,
      context.getOptions(),
      connection,
      this,
      true)));

    retriever.retrieve(true);
  }


  @Override
  public void addExtension(ExtensionRef extension, boolean duplicate) throws BaseRestException
  {
    String tableName = ContactNameUtils.buildDataExtensionName(connection, extension.getName());
    // The name is quoted only when useTableNameQuoting is set; child contact tables follow the
    // same rule.
    TableDefinition table = new TableDefinition(useTableNameQuoting ? StringUtils.quote(tableName) : tableName);

    table.setDescription("Rows of the Salesforce Marketing Cloud Data Extension " + extension.getDisplayName() + ".");
    table.setCatalog(connection.getCatalog());
    table.setSchema(connection.getSchema());
    // DynamicTableKind 1 marks extension tables here, while child contact tables get 0. The
    // customer key and object id are kept as table properties.
    table.setProperty("other:DynamicTableKind", "1");
    table.setProperty("XPath", "/json/items");
    table.setProperty("other:decustomerkey", extension.getCustomerKey());
    table.setProperty("other:deobjectid", extension.getObjectId());
    table.setProperty("IsStandardTable", "false");
    // Extension tables are marked read-only for update, insert and delete.
    table.setProperty("IsUpdateable", "false");
    table.setProperty("IsInsertable", "false");
    table.setProperty("IsDeletable", "false");

    tables.add(table);
  }


  // child contact table
  private void addChildContactsTable(JsonObject data) throws BaseRestException
  {
    String tableName = data.get("fullyqualifiedname");
    // Each whitespace character becomes an underscore, so "My Set" becomes "My_Set". A name that
    // is not already in attribute-set or contact form is then converted.
    tableName = StringUtils.replaceAll(tableName, "\\s", "_");

    if (!ContactNameUtils.isAttributeSetOrContact(tableName))
      tableName = ContactNameUtils.toAttributeSetName(tableName);

    TableDefinition table = new TableDefinition(
      useTableNameQuoting ? StringUtils.quote(tableName) : tableName);
    table.setDescription("Child Contacts Table");
    table.setCatalog(connection.getCatalog());
    table.setSchema(connection.getSchema());
    table.setProperty("other:DynamicTableKind", "0");
    table.setProperty("XPath", "/json/items");
    table.setProperty("viewId", data.get("id"));
    table.setProperty("IsStandardTable", "false");
    tables.add(table);
  }


  @Override
  public void reset() throws BaseRestException
  {
    // The refresh flag and cleared rows and columns make the next load rebuild its results instead
    // of reusing the old ones.
    context.getState().setRefresh(true);
    context.getState().getRows().clear();
    context.getState().getColumns().clear();
    super.reset();
  }

}
