/*
 * Wraps a ClientCore, gives it default settings at construction, and passes each callback it
 * receives on to an optional EventListener. The core gets this object as its event sink, and as
 * owner either the derived object or this. Defaults are set while core.initializing is true, and
 * the flag is cleared afterwards. addCommand, addIndexedCommand and config pass through to the
 * core and rethrow a ConfigException as RuntimeWrapper. Each callback does nothing when no
 * listener was given.
 */
package DrabeTra;

// This class echoes events from the core object.

public class EventForwarder implements EventSink
{
  private ClientCore core = null;
  private EventListener listener = null;


  public EventForwarder()
  {
    // The shorter constructors chain down to the three-argument one, passing null for any missing
    // argument.
    this(null);
  }


  public EventForwarder(EventListener listener)
  {
    this(listener, null);
  }


  public EventForwarder(EventListener listener, Object derivedObject)
  {
    this.listener = listener;

    try
    {
      // derivedObject lets another object stand as the core's owner, while the sink stays this so
      // that events still arrive here.
      core = new ClientCore(this, derivedObject == null ? this : derivedObject);
      core.initializing = true;

      // default values
      core.setLoggingEnabled(false);
      // Defaults include authentication mode 0, port 0, SSL mode 3, timeout 60, mailbox Inbox and
      // SHA256 hashing, with empty strings for server, credentials, sort order, criteria and
      // message set.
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

    // A ConfigException from any default setter is ignored and skips the remaining setters, but
    // this flag is still cleared.
    core.initializing = false;
  }


  public void addCommand(String name)
  {
    try
    {
      core.add(new Command(name));
    }

    catch (ConfigException ex)
    {
      // Turns the checked ConfigException into an unchecked RuntimeWrapper, so callers need no
      // throws clause.
      throw new RuntimeWrapper (ex);
    }
  }


  public void addIndexedCommand(int index, String value, String signature, String name)
  {
    try
    {
      // Works like addCommand, but builds the command from its index, value, signature and name.
      core.add(new Command(index, value, signature, name));
    }

    catch (ConfigException ex)
    {
      throw new RuntimeWrapper (ex);
    }
  }


  public String config(String text)
  {
    try
    {
      // Returns the text that the core's config produces for the given setting string.
      return core.config(text);
    }

    catch (ConfigException ex)
    {
      throw new RuntimeWrapper (ex);
    }
  }


  // The following forward the core's events to the listener.

  @Override
  public void onConnectionStatus(String event, int code, String description)
  {
    if (listener != null)
      listener.onConnectionStatus(event, code, description);
  }


  @Override
  public void onEndTransfer(int direction)
  {
    if (listener != null)
      listener.onEndTransfer(direction);
  }


  @Override
  public void onHeader(String field, String value)
  {
    if (listener != null)
      listener.onHeader(field, value);
  }


  @Override
  public void onIdle(String message, boolean[] cancel)
  {
    // cancel is passed on as the same array, so any value the listener writes into it is visible
    // to the core after the call.
    if (listener != null)
      listener.onIdle(message, cancel);
  }


  @Override
  public void onAccessList(String mailbox, String user, String rights)
  {
    if (listener != null)
      listener.onAccessList(mailbox, user, rights);
  }


  @Override
  public void onFolderList(String mailbox, String flags, String separator)
  {
    if (listener != null)
      listener.onFolderList(mailbox, flags, separator);
  }


  @Override
  public void onMessageInfo(String messageId, String subject, String date, String from, String flags, long size)
  {
    if (listener != null)
      listener.onMessageInfo(messageId, subject, date, from, flags, size);
  }


  @Override
  public void onMessagePart(String partId, long size, String contentType, String fileName, String encoding, String parameters, String multipartMode, String contentId, String disposition)
  {
    if (listener != null)
      listener.onMessagePart(partId, size, contentType, fileName, encoding, parameters, multipartMode, contentId, disposition);
  }


  @Override
  public void onError(int code, String description)
  {
    if (listener != null)
      listener.onError(code, description);
  }


  @Override
  public void onServerAuthentication(byte[] certificate, String fingerprint, String issuer, String status, boolean[] accept)
  {
    // accept is the same array the core passed in, so the listener's answer written into it
    // reaches the core.
    if (listener != null)
      listener.onServerAuthentication(certificate, fingerprint, issuer, status, accept);
  }


  @Override
  public void onSslStatus(String message)
  {
    if (listener != null)
      listener.onSslStatus(message);
  }


  @Override
  public void onStartTransfer(int direction)
  {
    if (listener != null)
      listener.onStartTransfer(direction);
  }


  @Override
  public void onTransfer(int direction, long bytes, int percent, String text)
  {
    if (listener != null)
      listener.onTransfer(direction, bytes, percent, text);
  }

}
