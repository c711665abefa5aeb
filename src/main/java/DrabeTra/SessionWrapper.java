package DrabeTra;

import java.io.OutputStream;

// This class echoes events from the core object.

public class SessionWrapper implements SessionEvents
{
  private SessionCore core = null;
  private SessionListener listener = null;


  public SessionWrapper()
  {
    this(null);
  }


  public SessionWrapper(SessionListener listener)
  {
    this(listener, null);
  }


  public SessionWrapper(SessionListener listener, Object derivedObject)
  {
    this.listener = listener;

    try
    {
      // With no derivedObject, this wrapper is passed as its own source object.
      core = new SessionCore(this, derivedObject == null ? this : derivedObject);
      // Must stay true while the defaults below are applied. It is cleared after the try/catch.
      core.initializing = true;

      // default values
      core.setLoggingEnabled(false);
      // Auto-commit is on by default, and text escaping is on below. All other settings start
      // empty or off.
      core.setAutoCommit(true);
      core.setClientId("");
      core.setCharset("");
      core.setRootName("");
      core.setDocumentType("");
      core.setPretty(false);
      core.setEscapeText(true);
      core.setPrefix("");
      core.setNamespace("");
      core.setSchemaLocation("");
      core.setStyleSheet("");
      core.setComment("");
    }

    catch (ConfigException ex)
    {
    }

    core.initializing = false;
  }


  /**
   * Checked ConfigException from the core is rethrown unchecked as RuntimeWrapper. All forwarding
   * methods here follow this pattern.
   */
  public void setAutoCommit(boolean autoCommit)
  {
    try
    {
      core.setAutoCommit(autoCommit);
    }

    catch (ConfigException ex)
    {
      throw new RuntimeWrapper (ex);
    }
  }


  public void setClientId(String clientId)
  {
    try
    {
      core.setClientId(clientId);
    }

    catch (ConfigException ex)
    {
      throw new RuntimeWrapper (ex);
    }
  }


  public String getClientId()
  {
    return core.getClientId();
  }


  /**
   * Valid row indexes for getItemName and getItemValue run from 0 to this count minus 1.
   */
  public int getItemCount()
  {
    return core.getItems().size();
  }


  public String getItemName(int row)
  {
    // An out-of-range row fails in the list's get call. The element is cast to SessionItem without
    // a type check.
    return ((SessionItem)core.getItems().get(row)).getName();
  }


  public String getItemValue(int row)
  {
    return ((SessionItem)core.getItems().get(row)).getValue();
  }


  /**
   * Valid column indexes for getFieldText run from 0 to this count minus 1.
   */
  public int getFieldCount()
  {
    return core.getFields().size();
  }


  public String getFieldText(int col)
  {
    // An out-of-range col fails in the list's get call. The element is cast to SessionField.
    return ((SessionField)core.getFields().get(col)).getText();
  }


  public String getOutput()
  {
    return core.getOutput();
  }


  public String config(String jsonData)
  {
    try
    {
      return core.config(jsonData);
    }

    catch (ConfigException ex)
    {
      throw new RuntimeWrapper (ex);
    }
  }


  public void flush()
  {
    try
    {
      core.flush();
    }

    catch (ConfigException ex)
    {
      throw new RuntimeWrapper (ex);
    }
  }


  public void reset()
  {
    try
    {
      core.reset();
    }

    catch (ConfigException ex)
    {
      throw new RuntimeWrapper (ex);
    }
  }


  public void putValue(String client, String server, String headers)
  {
    try
    {
      core.putValue(client, server, headers);
    }

    catch (ConfigException ex)
    {
      throw new RuntimeWrapper (ex);
    }
  }


  public void putAttribute(String username, String payload, String transactionId)
  {
    try
    {
      core.putAttribute(username, payload, transactionId);
    }

    catch (ConfigException ex)
    {
      throw new RuntimeWrapper (ex);
    }
  }


  public void putText(String table)
  {
    try
    {
      core.putText(table);
    }

    catch (ConfigException ex)
    {
      throw new RuntimeWrapper (ex);
    }
  }


  /**
   * Passes the stream to the core. This method neither closes it nor takes ownership of it.
   */
  public void setOutputStream(OutputStream fileStream)
  {
    try
    {
      core.setOutputStream(fileStream);
    }

    catch (ConfigException ex)
    {
      throw new RuntimeWrapper (ex);
    }
  }


  public void putPair(String table, String statusArgs)
  {
    try
    {
      core.putPair(table, statusArgs);
    }

    catch (ConfigException ex)
    {
      throw new RuntimeWrapper (ex);
    }
  }


  public boolean hasEntry(String db)
  {
    try
    {
      return core.hasEntry(db);
    }

    catch (ConfigException ex)
    {
      throw new RuntimeWrapper (ex);
    }
  }


  /**
   * Guarded so a wrapper whose core was never created can still be disposed without failing.
   */
  public void dispose()
  {
    try
    {
      if (core != null)
        core.dispose();
    }

    catch (ConfigException ex)
    {
      throw new RuntimeWrapper (ex);
    }
  }


  // The following forward the core's events to the listener.

  @Override
  public void onText(String socketdeath)
  {
    // Every event is dropped when no listener was supplied.
    if (listener != null)
      listener.onText(socketdeath);
  }


  @Override
  public void onComment(String outerTable)
  {
    if (listener != null)
      listener.onComment(outerTable);
  }


  @Override
  public void onEndEntry(String legendItem, String requestType, String location, boolean dataType)
  {
    if (listener != null)
      listener.onEndEntry(legendItem, requestType, location, dataType);
  }


  @Override
  public void onEndScope(String explanationSegment)
  {
    if (listener != null)
      listener.onEndScope(explanationSegment);
  }


  @Override
  public void onError(int columnName, String relates)
  {
    if (listener != null)
      listener.onError(columnName, relates);
  }


  @Override
  public void onResolve(String serverName, String[] hasMoreRows)
  {
    if (listener != null)
      listener.onResolve(serverName, hasMoreRows);
  }


  @Override
  public void onWhitespace(String asset)
  {
    if (listener != null)
      listener.onWhitespace(asset);
  }


  @Override
  public void onMetaData(String socketName)
  {
    if (listener != null)
      listener.onMetaData(socketName);
  }


  @Override
  public void onInstruction(String socketName)
  {
    if (listener != null)
      listener.onInstruction(socketName);
  }


  @Override
  public void onSection(String securityType, String definitionOfVariation)
  {
    if (listener != null)
      listener.onSection(securityType, definitionOfVariation);
  }


  @Override
  public void onStartEntry(String sourceDb, String sourceTable, String operatorType, boolean explanationSegment)
  {
    if (listener != null)
      listener.onStartEntry(sourceDb, sourceTable, operatorType, explanationSegment);
  }


  @Override
  public void onStartScope(String username, String physicalordering)
  {
    if (listener != null)
      listener.onStartScope(username, physicalordering);
  }

}
