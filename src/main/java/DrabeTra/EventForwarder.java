package DrabeTra;

// This class echoes events from the core object.

public class EventForwarder implements EventSink
{
  /**
   * Created once in the constructor. Every public method below calls it without a null check.
   */
  private ClientCore core = null;
  private EventListener listener = null;


  public EventForwarder()
  {
    this(null);
  }


  public EventForwarder(EventListener listener)
  {
    this(listener, null);
  }


  /**
   * Sets the core's defaults inside an initializing window so the setters run as initial
   * configuration rather than as user changes.
   */
  public EventForwarder(EventListener listener, Object derivedObject)
  {
    this.listener = listener;

    try
    {
      // With no derivedObject, this wrapper is passed as its own source object. A subclass can
      // pass itself here instead.
      core = new ClientCore(this, derivedObject == null ? this : derivedObject);
      // Must stay true while the defaults below are applied. It is cleared at the end of the
      // constructor, after the try/catch.
      core.initializing = true;

      // default values
      core.setLoggingEnabled(false);
      core.setAuthMode(0);
      core.setAutoDecode(false);
      core.setServer("");
      core.setMailbox("Inbox");
      core.setUser("");
      core.setPassword("");
      core.setPeek(false);
      core.setSortOrder("");
      core.setHashAlgorithm("SHA256");
      core.setSearchCriteria("");
      core.setPort(0);
      core.setSslMode(3);
      core.setTimeout(60);
      core.setMessageSet("");
    }

    catch (ConfigException ex)
    {
    }

    core.initializing = false;
  }


  /**
   * Checked ConfigException from the core is rethrown unchecked as RuntimeWrapper. The same
   * pattern is used for every forwarded call.
   */
  public void addCommand(String addCmd)
  {
    try
    {
      core.add(new Command(addCmd));
    }

    catch (ConfigException ex)
    {
      throw new RuntimeWrapper (ex);
    }
  }


  public void addIndexedCommand(int bindLocation, String bindValue, String signature, String typeName)
  {
    try
    {
      core.add(new Command(bindLocation, bindValue, signature, typeName));
    }

    catch (ConfigException ex)
    {
      throw new RuntimeWrapper (ex);
    }
  }


  /**
   * Returns whatever the core's config call produces for the given string.
   */
  public String config(String typeName)
  {
    try
    {
      return core.config(typeName);
    }

    catch (ConfigException ex)
    {
      throw new RuntimeWrapper (ex);
    }
  }


  // The following forward the core's events to the listener.

  @Override
  public void onConnectionStatus(String asset, int total, String command)
  {
    // Every event is dropped when no listener was supplied, so the core can fire events
    // unconditionally.
    if (listener != null)
      listener.onConnectionStatus(asset, total, command);
  }


  @Override
  public void onEndTransfer(int command)
  {
    if (listener != null)
      listener.onEndTransfer(command);
  }


  @Override
  public void onHeader(String total, String level)
  {
    if (listener != null)
      listener.onHeader(total, level);
  }


  @Override
  public void onIdle(String index, boolean[] wsState)
  {
    if (listener != null)
      listener.onIdle(index, wsState);
  }


  @Override
  public void onAccessList(String realm, String user, String pass)
  {
    if (listener != null)
      listener.onAccessList(realm, user, pass);
  }


  @Override
  public void onFolderList(String realm, String user, String pass)
  {
    if (listener != null)
      listener.onFolderList(realm, user, pass);
  }


  @Override
  public void onMessageInfo(String closing, String socketState, String objectId, String affected, String deliveryToken, long byteswritten)
  {
    if (listener != null)
      listener.onMessageInfo(closing, socketState, objectId, affected, deliveryToken, byteswritten);
  }


  @Override
  public void onMessagePart(String closeReason, long requestId, String socketclosing, String writeCount, String closingDir, String total, String closing, String closeReason1, String readLength)
  {
    if (listener != null)
      listener.onMessagePart(closeReason, requestId, socketclosing, writeCount, closingDir, total, closing, closeReason1, readLength);
  }


  @Override
  public void onError(int closing, String closeReason)
  {
    if (listener != null)
      listener.onError(closing, closeReason);
  }


  @Override
  public void onServerAuthentication(byte[] writeBuf, String oldqueue, String newqueue, String closereason, boolean[] command)
  {
    if (listener != null)
      listener.onServerAuthentication(writeBuf, oldqueue, newqueue, closereason, command);
  }


  @Override
  public void onSslStatus(String logLine)
  {
    if (listener != null)
      listener.onSslStatus(logLine);
  }


  @Override
  public void onStartTransfer(int readCount)
  {
    if (listener != null)
      listener.onStartTransfer(readCount);
  }


  @Override
  public void onTransfer(int remoteState, long writtenCount, int category, String relates)
  {
    if (listener != null)
      listener.onTransfer(remoteState, writtenCount, category, relates);
  }

}
