/*
 * Wraps a SessionCore, gives it output defaults at construction, exposes its settings, items,
 * fields and output, and passes the core's callbacks on to an optional SessionListener. The core
 * gets this object as its event sink, and as owner either the derived object or this. Defaults are
 * applied while core.initializing is true. Writing calls, flush, reset, config and hasEntry pass
 * straight to the core and rethrow a ConfigException as RuntimeWrapper.
 */
package DrabeTra;

import java.io.OutputStream;

// This class echoes events from the core object.

public class SessionWrapper implements SessionEvents
{
  private SessionCore core = null;
  private SessionListener listener = null;


  public SessionWrapper()
  {
    // The shorter constructors chain down to the three-argument one, passing null for any missing
    // argument.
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
      // derivedObject lets another object stand as the core's owner, while the sink stays this so
      // that events still arrive here.
      core = new SessionCore(this, derivedObject == null ? this : derivedObject);
      core.initializing = true;

      // default values
      core.setLoggingEnabled(false);
      // Auto-commit and text escaping start on, pretty output starts off, and every string setting
      // starts empty.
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

    // Cleared even when a default setter throws, because the catch above ignores the
    // ConfigException and skips the setters after it.
    core.initializing = false;
  }


  public void setAutoCommit(boolean autoCommit)
  {
    try
    {
      core.setAutoCommit(autoCommit);
    }

    catch (ConfigException ex)
    {
      // Turns the checked ConfigException into an unchecked RuntimeWrapper, so callers need no
      // throws clause.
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
    // Read straight from the core, with no exception handling.
    return core.getClientId();
  }


  public int getItemCount()
  {
    // The count and the item getters use the same core list, so valid rows run from 0 to
    // getItemCount() minus 1.
    return core.getItems().size();
  }


  public String getItemName(int row)
  {
    // An out-of-range row fails in the list's get call.
    return core.getItems().get(row).getName();
  }


  public String getItemValue(int row)
  {
    // An out-of-range row fails in the list's get call.
    return core.getItems().get(row).getValue();
  }


  public int getFieldCount()
  {
    // Valid column indexes for getFieldText run from 0 to this count minus 1.
    return core.getFields().size();
  }


  public String getFieldText(int col)
  {
    // An out-of-range col fails in the list's get call.
    return core.getFields().get(col).getText();
  }


  public String getOutput()
  {
    return core.getOutput();
  }


  public String config(String text)
  {
    try
    {
      return core.config(text);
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


  public void putValue(String name, String value, String namespace)
  {
    try
    {
      // The name, value and namespace go to the core unchanged; this wrapper does no checking of
      // its own.
      core.putValue(name, value, namespace);
    }

    catch (ConfigException ex)
    {
      throw new RuntimeWrapper (ex);
    }
  }


  public void putAttribute(String name, String value, String namespace)
  {
    try
    {
      core.putAttribute(name, value, namespace);
    }

    catch (ConfigException ex)
    {
      throw new RuntimeWrapper (ex);
    }
  }


  public void putText(String text)
  {
    try
    {
      core.putText(text);
    }

    catch (ConfigException ex)
    {
      throw new RuntimeWrapper (ex);
    }
  }


  public void setOutputStream(OutputStream stream)
  {
    try
    {
      // The stream is handed to the core, and this wrapper keeps no reference of its own.
      core.setOutputStream(stream);
    }

    catch (ConfigException ex)
    {
      throw new RuntimeWrapper (ex);
    }
  }


  public void putPair(String name, String text)
  {
    try
    {
      core.putPair(name, text);
    }

    catch (ConfigException ex)
    {
      throw new RuntimeWrapper (ex);
    }
  }


  public boolean hasEntry(String name)
  {
    try
    {
      // Returns the core's answer for the given name, and rethrows a ConfigException as
      // RuntimeWrapper.
      return core.hasEntry(name);
    }

    catch (ConfigException ex)
    {
      throw new RuntimeWrapper (ex);
    }
  }


  public void dispose()
  {
    try
    {
      // A null core is skipped, so dispose does nothing when no core exists.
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
  public void onText(String text)
  {
    // Each callback below does nothing when no listener was given.
    if (listener != null)
      listener.onText(text);
  }


  @Override
  public void onComment(String text)
  {
    if (listener != null)
      listener.onComment(text);
  }


  @Override
  public void onEndEntry(String uri, String name, String qname, boolean empty)
  {
    if (listener != null)
      listener.onEndEntry(uri, name, qname, empty);
  }


  @Override
  public void onEndScope(String prefix)
  {
    if (listener != null)
      listener.onEndScope(prefix);
  }


  @Override
  public void onError(int code, String message)
  {
    if (listener != null)
      listener.onError(code, message);
  }


  @Override
  public void onResolve(String name, String[] value)
  {
    // value is passed on as the same array, so anything the listener stores in it reaches the
    // core.
    if (listener != null)
      listener.onResolve(name, value);
  }


  @Override
  public void onWhitespace(String text)
  {
    if (listener != null)
      listener.onWhitespace(text);
  }


  @Override
  public void onMetaData(String text)
  {
    if (listener != null)
      listener.onMetaData(text);
  }


  @Override
  public void onInstruction(String text)
  {
    if (listener != null)
      listener.onInstruction(text);
  }


  @Override
  public void onSection(String name, String text)
  {
    if (listener != null)
      listener.onSection(name, text);
  }


  @Override
  public void onStartEntry(String uri, String name, String qname, boolean empty)
  {
    if (listener != null)
      listener.onStartEntry(uri, name, qname, empty);
  }


  @Override
  public void onStartScope(String prefix, String uri)
  {
    if (listener != null)
      listener.onStartScope(prefix, uri);
  }

}
