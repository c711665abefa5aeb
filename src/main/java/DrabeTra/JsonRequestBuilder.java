/*
 * Turns bound row values into JSON request bodies, sends them row by row through the inherited
 * request pipeline, and turns the responses into result rows. The first initialize sets up the
 * error paths, response holders and query builder and sets contact mode. initialize(context) reads
 * session and config settings and resolves the target table, whose dynamic table kind decides
 * whether the row XPath comes from the table or from config. processRows binds each reader row
 * into the query builder's value table, builds a body with buildJson or buildJsonFrom, posts it
 * and resets the builder. processAttributeRows does the same in the attribute-set layout. The
 * result helpers map responses to Success, id and error fields, and the static helpers compose
 * https endpoint hosts from the subdomain and optional custom overrides.
 */
package DrabeTra;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JsonRequestBuilder extends BaseRequestBuilder
{
  /**
   * Read from the usesimplenames session property. collapseSimpleNames is read from the session
   * only when this is true, and otherwise stays true.
   */
  public boolean simpleNames          = false;
  public boolean collapseSimpleNames  = true;
  /**
   * These three flags come from case-insensitive object-name checks in initialize(context).
   * processRows adds a response to the errors list for each row only when one of them is set.
   */
  public boolean isFacebook           = false;
  public boolean isLine               = false;
  public boolean isJourney            = false;
  /**
   * When true, an update of the journey activities finds its repeat entry by the requestId passed
   * to buildJsonFrom, not by the statement's Id condition.
   */
  public boolean useProvidedId        = false;
  /**
   * Set in the no-argument initialize. It switches body building to the attribute-set layout and
   * adds UPSERT to the supported operations.
   */
  public boolean contactMode          = false;
  /**
   * -1 means no resolved table or no DynamicTableKind property. Any other value makes
   * initialize(context) take XPath and XPathSingle from the table info instead of from config.
   */
  public int dynamicTableKind         = -1;
  protected String subRepeatPath;

  @Override
  public void initialize() throws BaseRestException
  {
    this.jsonPaths = new String[] {
      "/",
      "/json/message",
      "/json/validationErrors/*/message",
      "/json/errors/*/",
      "/json/error",
      "/json/error_description",
      "/json/errors/[1]",
      "/json/errors/[2]",
      "/json/errors/[3]",
      "/json/errors/[4]",
      "/json/errors/[5]"
    };
    this.errorCodePaths = new String[] { "/json/errorcode", "/json/validationErrors/*/errorcode" };
    this.fieldResponse = new FieldResponse();
    this.resultTable = new ResultTable();
    // The builder is created in select mode only when a request exists and its operation is
    // SELECT.
    this.queryBuilder = QueryFactory.create(session, this.objectName, request != null && request.getOperation() == CommandType.SELECT);
    contactMode = ContactNameUtils.isContactsAttributeSet(objectName);
  }

  @Override
  public void initialize( RestContext context ) throws BaseRestException
  {
    // The base setup runs before the inherited session, config, objectName and request fields are
    // read below.
    super.initialize( context );
    simpleNames = StringUtils.toBool( session.getProperty( "usesimplenames" ), false );
    if ( simpleNames )
      collapseSimpleNames = StringUtils.toBool( session.getProperty( "collapsesimplenames" ), true );

    baseUrl = config.getValue( "BaseUrl" );
    isFacebook = StringUtils.equalsIgnoreCase( objectName, "FacebookMessengerProperties" );
    isLine = StringUtils.equalsIgnoreCase( objectName, "LineMessengerProperties" );
    isJourney = StringUtils.equalsIgnoreCase( objectName, "JourneyActivities" );

    // The table is resolved only for a data request on a named object. For metadata-only requests,
    // dynamicTableKind keeps its current value, -1 by default, so XPath comes from config.
    if ( objectName != null && request != null && !request.isMetadataOnly() )
    {
      tableInfo = ConditionResolver.resolveTable( this.context, objectName, true );
      this.queryBuilder.setTableInfo( tableInfo );
      this.dynamicTableKind = getDynamicTableKind( tableInfo );
    }
    
    // XPathSingle is written back into config, so later readers of config see the table's value
    // whenever a dynamic kind is set.
    xpath = dynamicTableKind > -1 ? this.tableInfo.getProperty( "XPath" ) : config.getValue( "XPath" );
    subRepeatPath = config.getValue("subRepeatPath");
    config.setValue( "XPathSingle", dynamicTableKind > -1 ? this.tableInfo.getProperty( "XPathSingle" ) : config.getValue( "XPathSingle" ) );
  }

  @Override
  public boolean isSupported( CommandType operation )
  {
    // Contact-mode objects also accept UPSERT on top of what the base class supports.
    return super.isSupported(operation) || (operation == CommandType.UPSERT && contactMode);
  }

  public static void addResultRow( RestContext context, String path, String value ) throws BaseRestException
  {
    // Emits two result rows: first @affectedrows set to 1, then the given path column with its
    // value.
    context.setColumn( "@affectedrows", "1" );
    context.nextRow();

    context.setColumn( path, value );
    context.nextRow();
  }

  /*
   * Method, builds the current record into a JSON string.
   */
  public String buildJson() throws BaseRestException
  {
    // Passes no activity offsets. In contact mode the offsets are not used at all.
    return buildJsonFromTable( new String[] {} );
  }

  /*
   * Method, builds a json request document out of a field set.
   */
  public String buildJsonFrom( Hashtable<String, Boolean> itemFields ) throws BaseRestException
  {
    return buildJsonFrom( itemFields, null, null );
  }

  /*
   * Method, builds a json request document out of a field set.
   */
  public String buildJsonFrom( Hashtable<String, Boolean> itemFields, String json, String requestId ) throws BaseRestException
  {
    CommandType operation = request.getOperation();
    // Without JSON from the caller, the existing record is read through a paged query, so the
    // merge below keeps the fields this row does not set.
    if ( StringUtils.isBlank( json ) )
      json = readRequestJson( new PagedQueryHandler() );
    JsonPathParser parser = new JsonPathParser();
    Vector fields = parser.parse( "/json", "json", json, false );
    Vector fieldset = new Vector();
    // Only top-level children of /json whose lowercased name is a key of itemFields are kept, so
    // those keys must be lowercase.
    for ( FieldNode field : ((FieldNode)fields.get( 0 )).children )
    {
      if ( itemFields.containsKey( field.name.toLowerCase() ) )
        fieldset.add( field );
    }

    // Stays empty except for a JourneyActivities insert or update. Split on commas, it becomes the
    // offsets list for buildJsonFromTable.
    String activityCount = "";
    // Set the amount detail activities to insert or update.
    if ( StringUtils.equalsIgnoreCase( objectName, "JourneyActivities" ) )
    {
      if ( operation == CommandType.INSERT )
      {
        // For an insert this is the number of entries in the activities group, so three entries
        // give "3". It is null when no such group exists.
        activityCount = findActivityCount( fieldset, "activities" );
      }
      else if ( operation == CommandType.UPDATE )
      {
        if ( useProvidedId )
        {
          // The zero-based position of the activities entry whose Id equals requestId, so the
          // second entry gives "1". No match throws not found.
          activityCount = findActivityIndex( fieldset, "activities", "Id", requestId );
          if ( activityCount == null )
            throw RestErrors.create( "The resource was not found" );
        }
        else
        {
          // An update without a condition leaves activityCount empty.
          if ( request.getStatement().getCondition() != null )
          {
            // Determine which repeat entry the update is for by
            // looking for matching id command.
            activityCount = findActivityIndex( fieldset, "activities", "Id", ConditionResolver.getValue( request.getStatement().getCondition(), "Id" ) );
            if ( activityCount == null )
              throw RestErrors.create( "The resource was not found" );
          }
        }
      }
    }
    String jsonFromTable = buildJsonFromTable( StringUtils.split( activityCount, ",") );
    parser = new JsonPathParser();
    Vector tableFields = parser.parse( "/json", "json", jsonFromTable, false );
    // Insert merges in mode 0 and update in mode 1. For any other operation the table JSON is
    // parsed but not merged, and the fieldset is built as it is.
    if ( operation == CommandType.INSERT )
      JsonMerger.merge( fieldset, tableFields, 0 );
    else if ( operation == CommandType.UPDATE )
      JsonMerger.merge( fieldset, tableFields, 1 );
    return JsonMerger.build( fieldset );
  }

  private String buildJsonFromTable( String[] offsets ) throws BaseRestException
  {
    JsonBuilder writer = new JsonBuilder();
    Hashtable table = queryBuilder.getValues();
    if ( contactMode )
    {
      // In contact mode each value goes into the attribute-set layout in the hash order of the
      // table keys. The offsets and the platform name below are skipped.
      Hashtable valueCounts = new Hashtable();
      Hashtable setOffsets = new Hashtable();
      Enumeration enumeration = table.keys();
      while ( enumeration.hasMoreElements() )
      {
        FieldValue value = ( FieldValue ) table.get( enumeration.nextElement() );
        addAttributeField( writer, value.getColumn(), value.getValue(), valueCounts, setOffsets );        
      }
      return writer.toString();
    }
    
    String offset;
    // Sorting the keys makes the order of writes independent of the hash table's order.
    String[] fieldnames = sortedKeys( table );
    for ( String fieldname : fieldnames )
    {
      FieldValue value = ( FieldValue ) table.get( fieldname );
      offset = StringUtils.pickFirstIn( value.getXPath(), offsets );
      // A value is written only when its column is writable and a non-blank offset is picked. The
      // offset, not the column name, is the path it is written at.
      boolean accept = !value.getColumn().isReadOnly() && !StringUtils.isBlank( offset );
      String field = value.getValue();
      if ( accept )
      {
        // A column with other:aggregate holds raw JSON: an array when other:isJsonArray is true,
        // otherwise an object. Missing brackets are added, so 1,2 becomes [1,2] and "a":1 becomes
        // {"a":1}, and a blank value becomes [] or {}.
        if ( !StringUtils.isBlank( value.getColumn().getProperty( "other:aggregate" ) ) )
        {
          String json;
          // The value is an object.
          if ( StringUtils.toBool( value.getColumn().getProperty( "other:isJsonArray" ), false ) )
          {
            // Automatically format as a regular array.
            if ( !StringUtils.isBlank( field ) )
            {
              json = field.trim();
              if ( json.charAt( 0 ) != '[' )
                json = '[' + json;
              if ( json.charAt( json.length() - 1) != ']' )
                json += ']';
            }
            else
              json = "[]";
          }
          else
          {
            if ( !StringUtils.isBlank( field ) )
            {
              json = field.trim();
              if ( json.charAt( 0 ) != '{' )
                json = '{' + json;
              if ( json.charAt( json.length() - 1) != '}' )
                json += '}';
            }
            else
              json = "{}";            
          }
          writer.set( offset, json, JsonValueType.OBJECT );          
        }
        else
          if ( StringUtils.toBool( value.getColumn().getProperty( "other:isArray" ), false ))
          {
            // The value is a list.
            if ( !StringUtils.isBlank( field ) )
            {
              // A comma list becomes indexed string entries, so x,y writes offset[0] as x and
              // offset[1] as y. A blank value writes nothing.
              String[] items = StringUtils.split( field.trim(), ",");
              for ( int i = 0; i < items.length; i++ )
              {
                writer.set( offset + "[" + i + "]", items[i], JsonValueType.STRING );                
              }
            }
          }
          else
            // Use the type of the column.
            writer.set( offset, field, ConditionResolver.toJsonType( value.getColumn().getType(), JsonValueType.STRING ) );
      }
    }
    // Add platformName
    if ( StringUtils.equalsIgnoreCase( objectName, "FacebookMessengerProperties" ) )
    {
      // Only reached outside contact mode, after the column loop. Each messenger object gets its
      // own fixed ottPlatformName.
      writer.set( "/json/ottPlatformName", "messenger", JsonValueType.STRING );
    }
    // Add platformName
    if ( StringUtils.equalsIgnoreCase( objectName, "LineMessengerProperties" ) )
    {
      writer.set( "/json/ottPlatformName", "line", JsonValueType.STRING );
    }
    return writer.toString();
  }

  /*
   * Get the asset type name for the given id by querying the asset types.
   */
  public String getAssetTypeName( String typeId ) throws BaseRestException
  {
    // The context's query attribute is swapped for the asset-type lookup and put back afterwards,
    // also when execute throws.
    Object previousQuery = context.getAttribute( "query" );
    // The lookup fetches the asset types and matches the id in memory below, while the caller's
    // query stays in place around it.
    AssetTypeQuery query = AssetTypeQuery.parse( StringUtils.format( "SELECT * FROM AssetTypes", queryBuilder.getQueryArgs() ) );
    context.setAttribute( "query", query );
    JsonObject[] result;
    try
    {
      result = context.execute( new PagedQueryHandler(), config );
    }
    finally
    {
      context.setAttribute( "query", previousQuery );
    }

    // Find the matching entry.
    JsonObject record;
    // Ids are compared ignoring case, and the Name of the first match is returned. No match throws
    // not found.
    for ( int i = 0; i < result.length; i++ )
    {
      record = result[i];
      if ( StringUtils.equalsIgnoreCase( record.get( "Id" ), typeId ) )
        return record.get( "Name" );
    }
    throw RestErrors.create( "The resource was not found" );
  }

  /**
   * Returns, as text, the child count of the first top-level field named groupKey (ignoring case),
   * or null when none matches.
   */
  private static String findActivityCount( Vector fields, String groupKey )
  {
    FieldNode field;
    for ( int i = 0; i < fields.size(); i++ )
    {
      field = ( FieldNode ) fields.elementAt( i );
      if ( StringUtils.equalsIgnoreCase( field.name, groupKey ) )
        return StringUtils.toText(field.children.size() );
    }
    return null;
  }

  /**
   * Scans every entry of each field named groupKey. It returns, as text, the zero-based position
   * of the first entry with a child matchKey equal to matchValue, both compared ignoring case, so
   * Id b in entries [Id a] and [Id b] gives "1". It returns null when nothing matches.
   */
  private static String findActivityIndex( Vector fields, String groupKey, String matchKey, String matchValue )
  {
    FieldNode parent;
    FieldNode entry;
    FieldNode child;
    for ( int i = 0; i < fields.size(); i++ )
    {
      parent = ( FieldNode ) fields.get( i );
      if ( StringUtils.equalsIgnoreCase( parent.name, groupKey ) )
      {
        for ( int e = 0; e < parent.children.size(); e++ )
        {
          entry = parent.children.get( e );
          for ( int f = 0; f < entry.children.size(); f++ )
          {
            child = entry.children.get( f );
            if ( StringUtils.equalsIgnoreCase( child.name, matchKey ) &&
                StringUtils.equalsIgnoreCase( child.value, matchValue ) )
              return StringUtils.toText( e );
          }
        }
      }
    }
    return null;
  }

  /**
   * Copies the keys, which must all be Strings, into an array sized to the table and returns
   * StringUtils.sortStrings of it.
   */
  private static String[] sortedKeys( Hashtable table )
  {
    String[] fieldnames = new String[ table.size() ];
    Enumeration enumeration = table.keys();
    int k = 0;
    String key;
    while ( enumeration.hasMoreElements() )
    {
      key = ( String ) enumeration.nextElement();
      fieldnames[k++] = key;
    }
    return(StringUtils.sortStrings( fieldnames, false ));
  }

  /**
   * Replaces each character that is not an ASCII letter or digit with an underscore and keeps the
   * length, so "Page Id-2" becomes "Page_Id_2". A null value throws, because length() is called on
   * it.
   */
  public static String sanitizeName( String value )
  {
    StringBuffer buffer = new StringBuffer();
    char c;
    for ( int i = 0; i < value.length(); i++ )
    {
      c = value.charAt( i );
      if ( (c >= 'a' && c <= 'z') ||
           (c >= 'A' && c <= 'Z') ||
           (c >= '0' && c <= '9') )
        buffer.append( c );
      else
        buffer.append( '_' );
    }
    return buffer.toString();
  }

  public void processRows( ResultReader reader, RequestContext requestContext, Vector<JsonObject> errors ) throws BaseRestException
  {
    ColumnSource columns = request.getColumnSource();
    // The binder lines up reader field names with column infos by position, which bindRow relies
    // on.
    ColumnBinder binder = new ColumnBinder( reader, columns.getColumns(), columns.getColumns(), columns.getSchema(), this.session );
    String[] fieldnames = binder.fieldNames;
    ColumnInfo[] infos = binder.columns;
    // Fetch the next record in the cursor.
    while ( reader.next() )
    {
      // Checked once per row, so a cancel takes effect between rows.
      session.checkCancel();
      // transfer activity row data to table structure for evaluation.
      String error = null;
      bindRow( reader, fieldnames, infos );

      String data = null;
      // Build JSON into the "data" field.
      if ( ( ( RestQueryBuilder ) queryBuilder ).hasAssetTypeId() )
      {
        try
        {
          // The type's name is bound as the TypeName column before the body is built. A failed
          // lookup or build skips the row.
          bindField( session.getTableColumns().getColumn( "TypeName" ), getAssetTypeName( ( ( RestQueryBuilder ) queryBuilder ).getAssetTypeId() ) );
          data = buildJson();
        }
        catch ( BaseRestException e )
        {
          // Only the journey object records the skipped row as an error response.
          if ( isJourney )
          {
            addResponse( errors, e.getMessage() );
          }
          continue;
        }
      }
      else
      {
        Hashtable<String, Boolean> itemFields = ( ( RestQueryBuilder ) queryBuilder ).getItemFields();
        // Without itemFields the plain table JSON is sent. With them, the body is merged into the
        // existing record.
        data = itemFields == null ? buildJson() : buildJsonFrom( itemFields );
      }
      // Array and batch bodies wrap the one row object in brackets, so {"a":1} becomes [{"a":1}].
      if ( ( ( RestQueryBuilder ) queryBuilder ).isArrayBody() || ( ( RestQueryBuilder ) queryBuilder ).isBatchBody() )
        data = "[" + data + "]";
      responseBuilder.setBody( data );
      responseBuilder.setRowTag( rowTag );
      responseBuilder.setXPath( xpath );
      responseBuilder.setEntryKey( entryKey );
      // A failed request becomes this row's error instead of being thrown, so later rows still
      // run. reset is called in every case before the next row is bound.
      try
      {
        processRowsInternal( fieldResponse, config, requestContext, responseBuilder );
      }
      catch ( BaseRestException e )
      {
        error = StringUtils.messageOf( e );
      }
      finally
      {
        ( ( RestQueryBuilder ) queryBuilder ).reset();
      }
      // Messenger and journey objects record one response per row: the id on success, or the
      // error.
      if (isLine || isFacebook || isJourney ) addResponse( errors, error );
    }
    fieldResponse = null;
  }

  /*
   * Method, binds the result into the column value buffer.
   */
  protected void bindRow( ResultReader reader, String[] fieldnames, ColumnInfo[] infos ) throws BaseRestException
  {
    for ( int z = 0; z < fieldnames.length; z++ )
    {
      // Each value is read at the reader index of the matching field name.
      bindField( infos[z], reader.getString( reader.indexOf( fieldnames[z] ) ));
    }
  }

  /*
   * Method, binds the result into the column value buffer.
   */
  protected void bindField( ColumnInfo info, String field ) throws BaseRestException
  {
    FieldValue value = new FieldValue();
    value.setName( info.getName() );
    value.setColumn( info );
    value.setValue( field );
    // Stored under the lowercased name, which is the key buildJsonFromTable looks up. A later
    // binding of the same name replaces the earlier entry.
    this.queryBuilder.addValue( value );
    this.queryBuilder.getValues().put( value.getName().toLowerCase(), value );
  }

  protected void addResponse( Vector<JsonObject> errors, String error ) throws BaseRestException
  {
    // PageId and ChannelId are picked for the two messenger objects, and JourneyId for anything
    // else.
    String column = isFacebook ? "PageId" : isLine ? "ChannelId" : "JourneyId";
    JsonObject response = new JsonObject();
    // A blank error means success. The id is copied from this row's bound value for that column,
    // so the column must have been bound.
    if ( StringUtils.isBlank( error ) )
    {
      // Get the id from the matching column value;
      response.put( column, queryBuilder.getValues().get( StringUtils.trimKey( column ) ).getValue() );
    }
    else
    {
      // Every failure is reported with status code 400, whatever the underlying error.
      response.put( "ErrorMessage", error );
      response.put( "ErrorStatusCode", "400" );
      response.put( "Success", "false" );
    }
    errors.add( response );
  }

  /*
   * Method, builds the current record into a JSON string from the key:value pairs store in a uniquely named table.
   */
  protected String buildJsonFromQuery( String table ) throws BaseRestException
  {
    JsonBuilder writer = new JsonBuilder();
    try
    {
      ExecutionContext context = session.getExecutionContext();
      // The named table must hold at least one row, since only the first record is read. The table
      // is dropped afterwards whenever an execution context exists.
      JsonObject[] records = QueryExecutor.query( context, table, null, null, false, true );
      JsonObject record = records[0];
      if ( context != null )
        QueryExecutor.dropTable( context, table );
      // Names with an embedded "_<index>_" become repeated elements.
      RegexMatcher matcher = new RegexMatcher( "^.+_(\\d+)_.+$" );
      String key;
      String value;
      String index;
      for ( String field : record.keys() )
      {
        // Skip internal fields.
        key = field;
        if ( StringUtils.equalsIgnoreCase( "json:repeatelementorder", field ) )
          continue;
        value = record.get( field );
        if ( matcher.matches( field ) )
        {
          index = matcher.match( field ).group( 1 );
          // A field activities_2_name becomes activities[2]/name and is written at
          // /json/activities[2]/name.
          key = StringUtils.replace( field, "_" + index + "_", "[" + index + "]/" );
        }
        writer.set( "/json/" + key, value, JsonValueType.STRING );
      }
    }
    catch (Exception e)
    {
      // Any failure, including an empty table, is rethrown through Errors.wrap.
      throw Errors.wrap(e);
    }
    return writer.toString();
  }

  /**
   * Get the sub domain, preferring the value already stored in the config holder
   * over the connection property.
   *
   * @param config config
   * @param restConfigHolder the restConfigHolder instance
   */
  public static String getSubDomain( SettingsProvider config, JsonObject restConfigHolder ) throws BaseRestException
  {
  // A value already cached in the holder is returned without checks. Only a value taken from
  // config is validated and then cached.
  String value = restConfigHolder.get( "SubDomain" );
    if ( StringUtils.isBlank( value ) )
    {
      value = config.getValue( "SubDomain" );
      if ( StringUtils.isBlank( value ) )
      {
      throw RestErrors.build( "{0} connection property is required.", "SubDomain" );
    }
      else if ( StringUtils.startsWith( value, "https://", true ) ||
            StringUtils.contains( value, "marketingcloudapis.com", true) )
      {
          // A full URL, or a value containing the service's own domain, is refused, because only
          // the bare subdomain label is accepted.
          throw RestErrors.build( "Invalid Subdomain: Only SUBDOMAIN from the URL is required, refer to the documentation for getting the SUBDOMAIN." );
      }
      restConfigHolder.put( "SubDomain", value );
    }
    return value;
  }

  public void setResult( JsonObject data, boolean isUpdateMode ) throws BaseRestException
  {
    setContactResult( data, isUpdateMode, null, null );
  }

  public void setContactResult( JsonObject data, boolean isUpdateMode, String contactId, String contactKey) throws BaseRestException
  {
    JsonObject response = new JsonObject();
    // @affectedrows is 1 or 0 from the success flag, and the response is also appended to the
    // execution context's result list.
    boolean success = setContactResultFrom(response, data, isUpdateMode, contactId, contactKey);
    context.setColumn( "@affectedrows", success ?"1":"0" );
    context.nextRow();
    try {
    this.session.getExecutionContext().getResultList().add( response );
    } catch (Exception e) {
      
    }
  }

  public void copyResult( JsonObject response, JsonObject data, boolean isUpdateMode ) throws BaseRestException {
    setContactResultFrom(response, data, isUpdateMode, null, null);
  }

  public boolean setContactResultFrom( JsonObject response, JsonObject data, boolean isUpdateMode, String contactId, String contactKey) throws BaseRestException
  {
    // isNewContactKey defaults to true when absent, so only an update that reports an existing key
    // counts as a conflict.
    boolean isNewContactKey = StringUtils.toBool( data.get( "isNewContactKey" ), true );
    boolean isConflict = isUpdateMode && !isNewContactKey;
    // Success needs OperationStatus OK or operationInitiated true, plus no conflict. An update
    // with OperationStatus OK and isNewContactKey false therefore fails with 409.
    boolean success = ( StringUtils.equalsIgnoreCase( data.get( "OperationStatus" ), "OK" ) ||
                        StringUtils.toBool( data.get( "operationInitiated" ), false )) && !isConflict;
    response.put( "Success", StringUtils.toText( success ) );
    // An explicit contactId or contactKey takes precedence over the one in data.
    response.put( "Contact.Contact ID", contactId != null ? contactId : data.get( "contactId" ) );
    response.put( "Contact.Contact Key", contactKey != null ? contactKey : data.get( "contactKey" ) );
    if ( !success )
    {
      response.put( "ErrorStatusCode", getErrorCode( data, isConflict ) );
      response.put( "ErrorMessage", getErrorMessage( data, isConflict ) );
      response.put( "ErrorDescription", getErrorDescription( data, isConflict ) );
    }
    return success;
  }

  private String getErrorCode( JsonObject data, boolean isConflict ) throws BaseRestException{
    // A conflict has fixed code, message and description texts. Otherwise each error field comes
    // from the first non-empty response value.
    if (isConflict)
      return "409";
    // An inner result message is preferred over the outer one, and that over a refused request's.
    return StringUtils.firstNonEmpty( data.get( "resultmessages_0_innerresultmessages_0_resultcode" ),
        data.get( "resultmessages_0_resultcode" ), data.get( "errorcode" ));
  }

  private String getErrorMessage( JsonObject data, boolean isConflict ) throws BaseRestException{
    if (isConflict)
      return "Contact already exists";
    return StringUtils.firstNonEmpty( data.get( "resultmessages_0_innerresultmessages_0_resultclass" ),
        data.get( "resultmessages_0_resultclass" ));
  }

  private String getErrorDescription( JsonObject data, boolean isConflict ) throws BaseRestException{
    if (isConflict)
      return "Conflict - Contact with this key already exists";
    // The description falls back to the top-level message when neither result message has one.
    return StringUtils.firstNonEmpty( data.get( "resultmessages_0_innerresultmessages_0_message" ),
        data.get( "resultmessages_0_message" ), data.get( "message" ));
  }

  public void copyResult( JsonObject response, JsonObject data ) throws BaseRestException
  {
      // Contact mode uses the contact layout as a non-update.
      if ( contactMode )
      {
        copyResult( response, data, false );
        return;
      }
      // Success needs a non-blank id and a blank errorcode, so id 42 with errorcode 10 is still
      // reported as a failure.
      if ( !StringUtils.isBlank( data.get( "id" ) ) && StringUtils.isBlank( data.get( "errorcode" ) ) )
      {
        response.put( "Id", data.get( "id" ) );
        response.put( "Success", "true" );
      }
      else
      {
        response.put( "ErrorMessage", data.get( "message" ) );
        response.put( "ErrorStatusCode", data.get( "errorcode" ) );
        response.put( "Success", "false" );
      }
  }

  public ColumnInfo[] getContactFields()
  {
    // Only contact mode exposes the two contact columns. Their names match the keys that
    // setContactResultFrom writes and addAttributeField recognises.
    if (contactMode) {
      return new ColumnInfo[] {
              new ColumnInfo("Contact.Contact ID", "Contact.Contact ID"),
              new ColumnInfo("Contact.Contact Key", "Contact.Contact Key")
        };
    }
    return new ColumnInfo[]{};
  }

  /**
   * The first map counts the values of each set and the second gives each set's offset. The
   * internal name must have the form set.attribute.
   */
  public void addAttributeField( JsonBuilder writer, ColumnInfo info, String value,
     Hashtable<String, Integer> valueCounts, Hashtable<String, Integer> setOffsets ) throws BaseRestException
  {
    // The contact id and key go to fixed paths, the id as a number, and take no attribute slot.
    if (StringUtils.equalsIgnoreCase(info.getName(), "Contact.Contact ID"))
    {
      writer.set( "/json/contactID", value, JsonValueType.NUMBER );
      return;
    }
    if (StringUtils.equalsIgnoreCase(info.getName(), "Contact.Contact Key"))
    {
      writer.set( "/json/contactKey", value, JsonValueType.STRING );
      return;
    }
    // Place the value in the position of its attribute set.
    String[] parts = StringUtils.split( info.getProperty("other:internalname"), "." );
    // Values for A.x, A.y and B.z put A at offset 0 with x in values[0] and y in values[1], and B
    // at offset 1 with z in values[0].
    int index = nextIndex(valueCounts, parts[0] );
    int offset = getOrAddIndex(setOffsets, parts[0] );    
    writer.set( "/json/attributeSets[" + offset + "]/name", parts[0], JsonValueType.STRING );
    writer.set( "/json/attributeSets[" + offset + "]/items[0]/values[" + index + "]/name", parts[1], JsonValueType.STRING );
    writer.set( "/json/attributeSets[" + offset + "]/items[0]/values[" + index + "]/value", value, ConditionResolver.toJsonType( info.getType(), JsonValueType.STRING ) );
  }

  public void processAttributeRows( ResultReader reader, RequestContext requestContext, FilterSpec spec ) throws BaseRestException
  {
    // One writer and two maps are reused across rows and cleared in finally, so each row's body
    // starts again from set offset 0.
    JsonBuilder writer = new JsonBuilder();
    ColumnBinder binder = new ColumnBinder( reader, spec.getColumns(), spec.getColumns(), spec.getSchema(), this.session );
    String[] fieldnames = binder.fieldNames;
    ColumnInfo[] infos = binder.columns;
    Hashtable valueCounts = new Hashtable();
    Hashtable setOffsets = new Hashtable();
    // Fetch the next record in the cursor.
    while ( reader.next() )
    {
      session.checkCancel();
      // Every bound column of the row is added before the body is sent.
      for ( int i = 0; i < fieldnames.length; i++ )
        addAttributeField( writer, infos[i], reader.getString( reader.indexOf( fieldnames[i] ) ), valueCounts, setOffsets );
      responseBuilder.setBody( writer.toString() );
      responseBuilder.setRowTag( rowTag );
      responseBuilder.setXPath( xpath );
      responseBuilder.setEntryKey( entryKey );
      // A failed request does not stop the loop, and the next row still runs.
      try
      {
        processRowsInternal( fieldResponse, config, requestContext, responseBuilder );
      }
      catch ( BaseRestException e )
      {
      }
      finally
      {
        writer.clear();
        setOffsets.clear();
        valueCounts.clear();
      }
    }
    fieldResponse = null;
  }

  /**
   * Returns 0 the first time a group is seen and one more on each later call, so three values of
   * one set get 0, 1 and 2.
   */
  private int nextIndex(Hashtable counts, String groupName) {
    if ( counts.containsKey( groupName)) {
      int index = ((Integer)counts.get(groupName)).intValue();
      counts.put(groupName, ++index );
      return index;
    }
    counts.put(groupName, 0);
    return 0;
  }

  /**
   * A new group gets the current map size as its offset, so groups are numbered 0, 1, 2 in order
   * of first appearance.
   */
  private int getOrAddIndex(Hashtable offsets, String groupName) {
    if ( offsets.containsKey( groupName)) {
      return ((Integer)offsets.get(groupName)).intValue();
    }
    int index = offsets.size();
    offsets.put(groupName, index);
    return index;
  }

/**
 * Form a URL by SubDomain, endpoint type.
 *
 * @param config
 * @param restConfigHolder
 * @return
 */
public static String buildUrl( SettingsProvider config, JsonObject restConfigHolder, int base ) throws BaseRestException
{
  UrlBuilder builder = new UrlBuilder();
    builder.setScheme( "https" );
    // getSubDomain throws when no valid subdomain is set, so no URL is built without one.
    String subdomain = getSubDomain( config, restConfigHolder );
    StringBuilder buffer = new StringBuilder( subdomain ).append( "." );
    
    // base 0 picks the auth host, 1 the REST host and any other value the SOAP host. Each can be
    // replaced by its Custom...SubDomain setting. The result is https, the subdomain, a dot, the
    // chosen host and a trailing slash.
    if ( base == 0 )
    {
      buffer.append( StringUtils.firstNonEmpty( getSubDomainOverride( config, restConfigHolder, "CustomOAuthSubDomain"), "auth.marketingcloudapis.com" ) );
    }
    else
      if ( base == 1 )
      {
        buffer.append( StringUtils.firstNonEmpty( getSubDomainOverride( config, restConfigHolder, "CustomRestSubDomain"), "rest.marketingcloudapis.com" ) );
      }
      else
      {
        buffer.append( StringUtils.firstNonEmpty( getSubDomainOverride( config, restConfigHolder, "CustomSoapSubDomain"), "soap.marketingcloudapis.com" ) );
      }
    builder.setHost(buffer.toString());
    builder.addTrailingSlash();
  return builder.toString();
}

/**
 * Form the URL of the authentication, REST or SOAP endpoint depending on the mode and schema.
 */
public static String buildUrlForMode( SettingsProvider config, JsonObject restConfigHolder, boolean isLegacy ) throws BaseRestException
{
  // Legacy mode always targets the auth host. Otherwise a schema of REST, ignoring case, picks the
  // REST host and any other schema picks the SOAP host.
  return buildUrl(config, restConfigHolder, isLegacy ? 0 : StringUtils.equalsIgnoreCase( config.getValue("schema"), "REST") ? 1 : 2 );
}

/**
 * Formulate the url necessary to access the SOAP API endpoint
 */
public static String buildSoapServiceUrl( SettingsProvider config, JsonObject restConfigHolder ) throws BaseRestException
{
  String baseUrl = buildUrl( config, restConfigHolder, 2 );
  // buildUrl ends with a slash, so the service path is appended directly.
  return baseUrl + "Service.asmx";
}

public static int getDynamicTableKind( DataExtensionInfo info )
{
  if (info == null)
    return -1;
  // A null info, or a property that StringUtils.toInt cannot read, gives -1.
  return StringUtils.toInt( info.getProperty("other:DynamicTableKind" ), -1 );
}

public static boolean isDynamicKindOne( DataExtensionInfo info )
{
  return getDynamicTableKind( info ) == 1;
}

public static boolean isDynamicKindZero( DataExtensionInfo info )
{
  return getDynamicTableKind( info ) == 0;
}

public static String getInternalName( ColumnInfo info )
{
  // Prefers other:internalname and falls back to the column name when that is empty.
  return StringUtils.firstNonEmpty(info.getProperty( "other:internalname" ), info.getName());
}

/**
 * Get the custom sub domain setting for the given key, without a trailing slash.
 *
 * @param config config
 * @param restConfigHolder the restConfigHolder instance
 */
public static String getSubDomainOverride( SettingsProvider config, JsonObject restConfigHolder, String key ) throws BaseRestException
{
  // The holder's value wins over config. At most one trailing slash is removed, so host/ becomes
  // host.
  String value = StringUtils.firstNonEmpty( restConfigHolder.get( key ), config.getValue( key ) );
  if ( !StringUtils.isBlank( value ) && StringUtils.endsWith( value, "/", true ) )
  {
    value = value.substring( 0, value.length() - 1 );
  }
  return value;
}

/**
 * Names a value of the whole response document (such as /json/count) that every row of a read
 * also gets, under the given name.
 */
public static void buildJsonBody( JsonObject properties, String name, String jsonPath )
{
  // The path is stored under the name with an @ prefix, so name count and path /json/count set
  // @count.
  properties.set( "@" + name, jsonPath );
}
}
