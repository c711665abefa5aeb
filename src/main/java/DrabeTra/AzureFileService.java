/*
 * Sends Azure file storage REST requests. Settings arrive through accessProperty and the setters,
 * and each request goes through execute: it merges query parameters into the URL, adds the API
 * version and the user's raw headers, chooses authorization, flattens the headers and hands URL
 * and body to the base class. Authorization prefers an explicit Authorization value, then the
 * OAuth handler's value, and otherwise a Shared Key signature over the final URL, query parameters
 * and headers. uploadFile creates the file and passes the data to writeData. writeChunk writes a
 * chunk as a byte range at writeOffset on the file named by the shared fileName field, then
 * advances the offset. Error responses become ConfigException 603 when they mention
 * AuthenticationFailed and 600 otherwise.
 */
package DrabeTra;

import java.util.Vector;

public class AzureFileService extends BaseRestService implements TransferListener
{
 /**
  * Sent as x-ms-version on every request by parseRawHeaders, and returned for the read-only
  * APIVersion property.
  */
 protected final static String defaultAPIVersion = "2022-11-02";
 /**
  * Default OAuthProfile; setOAuthProfile accepts only this value or "shares".
  */
 private final static String oauthType = "files";

 private Vector headers = new Vector<>();
 private Vector headerPairs = new Vector<>();
 private Vector subHeaders = new Vector<>();
 private Vector copyHeaders = new Vector<>();
 private Vector fragments = new Vector<>();

 private TextBuffer accountKey = new TextBuffer();
 private TextBuffer accountName = new TextBuffer();
 private TextBuffer subscriptionId = new TextBuffer();
 private TextBuffer resourceGroupName = new TextBuffer();
 private TextBuffer copyId = new TextBuffer();
 private TextBuffer copyProgress = new TextBuffer();
 private TextBuffer copyStatus = new TextBuffer();
 private TextBuffer copyStatusDesc = new TextBuffer();
 private int shareQuota;
 private boolean deleteShareSnapshots;
 private TextBuffer endpointHost = new TextBuffer();
 /**
  * -1 means no limit is set; setMaxResults keeps the value at -1 or within 1 to 5000.
  */
 private int maxResults;
 private TextBuffer marker = new TextBuffer();
 private DataBuffer bodyData = new DataBuffer();
 private TextBuffer contentMd5 = new TextBuffer();
 private boolean sendMetadata;
 private boolean sendMetadataOnCopy;
 private TextBuffer authHeader = new TextBuffer();
 private TextBuffer sasToken = new TextBuffer();
 private TextBuffer leaseId = new TextBuffer();
 private TextBuffer rawHeaders = new TextBuffer();
 private boolean useDefaults;
 private TextBuffer authorization = new TextBuffer();
 private OAuthHandler authHandler;

 private TransferBuffer bodyCache;
 private TransferBuffer backupCache;

 private TextBuffer oauthProfile = new TextBuffer();
 private TextBuffer tenantId = new TextBuffer();

 /**
  * Set only when the parent implements TransferListener; onTransferProgress forwards progress to
  * it.
  */
 private TransferListener listener = null;

 /**
  * Produces the Shared Key signature in authorize and keeps the last string to sign for the
  * LastStringToSign property.
  */
 private SharedKeySigner signer;

 /**
  * URL of the file being uploaded; writeChunk reads it, so uploadFile must set it before any data
  * is written.
  */
 private TextBuffer fileName = new TextBuffer();

 public AzureFileService(Object parent, Object context)
 {
  super(parent, context);

  if (parent instanceof TransferListener)
   listener = (TransferListener) parent;

  signer = new SharedKeySigner(context);

  authHandler = new OAuthHandler(null, context, this);
  authHandler.setCredentials("", "", "");

  bodyCache = new TransferBuffer(parent, context);
  backupCache = new TransferBuffer(parent, context);
  // resetState runs last because it calls signer.reset() and may call authHandler, so both must
  // already exist.
  resetState();
 }

 private void resetState()
 {
  shareQuota = 0;
  deleteShareSnapshots = false;
  // 4194304 is 4 × 1024 × 1024, a default block size of 4 MiB.
  blockSize = 4194304;
  maxResults = -1;
  sendMetadata = false;
  sendMetadataOnCopy = false;
  useDefaults = true;
  accountKey.clear();
  accountName.clear();

  signer.reset();

  copyId.clear();
  copyProgress.clear();
  copyStatus.clear();
  copyStatusDesc.clear();
  // With this default, fileUrl builds the host as the account name followed by
  // ".file.core.windows.net".
  endpointHost.set(".core.windows.net");

  headers.clear();

  marker.clear();

  headerPairs.clear();
  subHeaders.clear();
  copyHeaders.clear();

  bodyData.clear();
  contentMd5.clear();

  authHeader.clear();
  sasToken.clear();

  fragments.clear();
  leaseId.clear();
  fileName.clear();
  
  authorization.clear();
  rawHeaders.clear();

  subscriptionId.clear();
  resourceGroupName.clear();
  oauthProfile.set(oauthType);
  tenantId.clear();

  if (oauthEnabled)
   authHandler.setCredentials("", "", "");
 }

 public String getEndpoint()
 { return endpointHost.value(); }

 public void setEndpoint(String value)
 {
  // The value is trimmed and an empty result restores the default suffix. One trailing slash is
  // dropped because fileUrl adds its own '/' before each path segment, so "host/" becomes "host".
  endpointHost.set(value);
  endpointHost.trim();
  if (endpointHost.length() == 0)
   endpointHost.set(".core.windows.net");
  else if (endpointHost.endsWith("/"))
   endpointHost.slice(0, endpointHost.length() - 1);
 }

 private int getMaxResults()
 { return maxResults; }

 private void setMaxResults(int value)
 {
  // && binds tighter than ||, so this reads (value != -1 && value < 1) || value > 5000. The values
  // -1, 1 and 5000 pass, while 0, -2 and 5001 throw error 202.
  if (value != -1 && value < 1 || value > 5000)
   throw new ConfigException(202, "Valid values for MaxResults are -1 or 1-5000 (inclusive).");

  maxResults = value;
 }

 @Override
 public String getOtherHeaders()
 { return rawHeaders.value(); }

 @Override
 public void setOtherHeaders(String headers)
 { rawHeaders.set(headers); }

 @Override
 public void setRange(String value)
 { range.set(value); }

 /**
  * Authorization is kept in its own field, and a non-empty value overrides both OAuth and shared-key
  * signing in authorize.
  */
 @Override
 public String getAuthorization()
 { return authorization.value(); }

 @Override
 public void setAuthorization(String value)
 { authorization.set(value); }

 private void setOAuthProfile(String name)
 {
  TextBuffer value = new TextBuffer();
  value.set(name);

  // Only the two profile names are accepted; anything else throws error 202 and leaves the current
  // profile unchanged.
  if (!value.equals(oauthType) && !value.equals("shares"))
   throw new ConfigException(202, "Valid values for OAuthProfile.");

  oauthProfile.set(name);

  // The cached access token, refresh token, type and expiry are blanked, so a token obtained for
  // the previous profile is not reused.
  authHandler.getToken().setAccessToken("");
  authHandler.getToken().setRefreshToken(""); //Reset the token.
  authHandler.getToken().setTokenType(""); //Reset the token.
  authHandler.getToken().setExpiresIn(""); //Reset the token.
 }

 @Override
 public void reset()
 {
  super.reset();
  resetState();
 }

 @Override
 protected String accessProperty(PropertyRequest config) throws ConfigException
 {
  // Read-only properties match only on a get, so a set of one of them slides down the chain to the
  // OAuth handler or the base class. Setter branches fall through to the final return "".
  if (config.is("APIVersion") && config.isGet())
   return defaultAPIVersion;
  else if (config.is("CopyId") && config.isGet())
   return copyId.value();
  else if (config.is("CopyProgress") && config.isGet())
   return copyProgress.value();
  else if (config.is("CopyStatus") && config.isGet())
   return copyStatus.value();
  else if (config.is("CopyStatusDesc") && config.isGet())
   return copyStatusDesc.value();
  else if (config.is("CreateShareQuota"))
  {
   if (config.isGet())
    return "" + shareQuota;
   else
    shareQuota = config.getInt();
  }
  else if (config.is("DeleteShareSnapshots"))
  {
   if (config.isGet())
    return deleteShareSnapshots ? "True" : "False";
   else
    deleteShareSnapshots = config.getBool();
  }
  else if (config.is("Endpoint"))
  {
   if (config.isGet())
    return getEndpoint();
   else
    setEndpoint(config.getString());
  }
  else if (config.is("FragmentSize") && !config.isGet())
   return "";
  else if (config.is("LastStringToSign") && config.isGet())
   return signer.getLastStringToSign();
  else if (config.is("MaxResults"))
  {
   if (config.isGet())
    return "" + getMaxResults();
   else
    setMaxResults(config.getInt());
  }
  else if (config.is("SendMetadata"))
  {
   if (config.isGet())
    return sendMetadata ? "True" : "False";
   else
    sendMetadata = config.getBool();
  }
  else if (config.is("SendMetadataOnCopy"))
  {
   if (config.isGet())
    return sendMetadataOnCopy ? "True" : "False";
   else
    sendMetadataOnCopy = config.getBool();
  }
  else if (config.is("SharedAccessSignature"))
  {
   if (config.isGet())
    return sasToken.value();
   else
    sasToken.set(config.getString());
  }
  else if (config.is("SubscriptionID"))
  {
   if (config.isGet())
    return subscriptionId.value();
   else
    subscriptionId.set(config.getString());
  }
  else if (config.is("ResourceGroupName"))
  {
   if (config.isGet())
    return resourceGroupName.value();
   else
    resourceGroupName.set(config.getString());
  }
  else if (config.is("OAuthProfile"))
  {
   if (config.isGet())
    return oauthProfile.value();
   else
    setOAuthProfile(config.getString());
  }
  else if (config.is("TenantID"))
  {
   if (config.isGet())
    return tenantId.value();
   else
    tenantId.set(config.getString());
  }
  else if (authHandler != null && authHandler.handlesProperty(config))
   return authHandler.handleProperty(config);
  else if (config.is("LogLevel"))
  {
   if (config.isGet())
    return super.accessProperty(config);
   else
   {
    // A LogLevel set goes to the OAuth handler as well as to the base class.
    authHandler.handleProperty(config);

    return super.accessProperty(config);
   }
  }
  else if (config.is("Range"))
  {
   if (config.isGet())
    return range.value();
   else
    range.set(config.getString());
  }
  else
   return super.accessProperty(config);

  return "";
 }

 private void writeRange(String fileName, long offset, DataBuffer data)
 {
  TextBuffer rangeValue = new TextBuffer();

  // Without an explicit chunk, the length comes from bodyData.
  long length = data != null ? data.length() : lengthOf(bodyData);
  // The range end is inclusive: offset 4194304 with length 1000 gives "bytes=4194304-4195303". A
  // zero length makes the end equal the offset.
  long rangeEnd = length > 0 ? length - 1 + offset : length + offset;

  addQueryParam("comp", "range");
  addHeader("x-ms-write", "update"); //Use UPDATE to change file.

  rangeValue.set("bytes=");
  rangeValue.appendLong(offset);
  rangeValue.appendChar('-');
  rangeValue.appendLong(rangeEnd);

  addHeader("x-ms-range", rangeValue.value());

  try
  {
   setContentLength(length);

   // The body is the chunk if one is given, else any pending bodyData. With neither, an empty text
   // body is sent and the signer gets the length directly, since execute only passes positive
   // lengths to it.
   if (data != null)
    execute(fileName, 5, data.bytes(), data.length(), false);
   else if (hasPendingData(""))
    execute(fileName, 5, bodyData.bytes(), bodyData.length(), false);
   else
   {
    signer.setContentLength(length);
    executeText(fileName, 5, "");
   }
  }
  finally { finishWrite(); }
 }

 @Override
 protected void writeChunk(DataBuffer src, long maxSplit)
 {
  // Each chunk lands right after the previous one because writeOffset advances by the chunk
  // length, so chunks of 4194304 bytes go to offsets 0, 4194304, 8388608 and so on.
  writeRange(fileName.value(), writeOffset, src);
  writeOffset += src.length();
 }

 private void addHeaderPairs(boolean ignore)
 {
  // Copies the extra name/value pairs into the query parameters; with ignore set, a name already
  // present among the query parameters is not added again.
  for (int i = 0; i < headerPairs.size(); i++)
  {
   NameValue pair = (NameValue) headerPairs.get(i);
   if (!ignore || !containsName(queryParams, pair.getName()))
    addQueryParam(pair.getName(), pair.getValue());
  }
 }

 private void buildUrl(String operation, TextBuffer uri)
 {
  uri.set(operation);

  uri.normalize();

  for (int j = 0; j < headerPairs.size(); j++)
  {
   NameValue pair = (NameValue) headerPairs.get(j);
   addQueryParam(pair.getName(), pair.getValue());
  }

  //Case where query already existed.
  int query = uri.indexOf('?');
  // A query string already on the operation is split apart and its pairs are re-added, so every
  // parameter is encoded the same way when the query is rebuilt below.
  if (query > -1)
  {
   //Have to parse into pairs so we can normalize.
   StringList pairs = new StringList();
   splitInto(uri.substring(query + 1), "&", pairs);

   uri.slice(0, query);

   TextBuffer name = new TextBuffer();
   TextBuffer value = new TextBuffer();

   for (int i = 0; i < pairs.size(); i++)
   {
    name.set(pairs.get(i));

    // An entry without '=' becomes a parameter with an empty value, and a value is URL-decoded
    // before it is re-added. An entry starting with '=' has no name and is dropped, so
    // "a=b&=x&flag" yields a="b" and flag="".
    int j = name.indexOf('=');

    if (j < 0)
     value.clear();
    else if (j > 0)
    {
     value.set(name.substring(j + 1));
     value.decode();
     name.slice(0, j);
    }
    else
     continue; //skip bad entry.

    addQueryParam(name.value(), value.value());
   }
  }

  for (int j = 0; j < queryParams.size(); j++)
  {
   NameValue param = (NameValue) queryParams.get(j);

   // The first parameter is preceded by '?' and the rest by '&'; names and values are encoded
   // here, which is why decoded values were stored above.
   uri.appendChar(j > 0 ? '&' : '?');
   uri.appendEncoded(param.getName());
   uri.appendChar('=');
   uri.appendEncoded(param.getValue());
  }
 }

 private void parseRawHeaders()
 {
  TextBuffer value = new TextBuffer();
  HeaderLine hd = null;

  // The API version header is added ahead of the raw headers.
  addHeader("x-ms-version", defaultAPIVersion);

  LineTokenizer parser = new LineTokenizer();

  // Raw headers are CRLF-separated lines, and empty lines are skipped.
  parser.setText(rawHeaders.value(), "\r\n");
  parser.setSkipEmpty(true);

  while (parser.hasNext())
  {
   value.set(parser.next());

   int j = value.indexOf(':');

   // A "Name: value" line starts a new header with its value trimmed. A line without a colon is a
   // continuation, appended to the previous header after a space; such a line before any header is
   // ignored.
   if (j >= 0)
   {
    hd = new HeaderLine();

    hd.setName(value.value(), j);

    value.removeFirst(j + 1);
    value.trim();
    hd.setValue(value.value());

    requestHeaders.add(hd);
   }
   else if (hd != null)
   {
    value.trim();

    hd.appendValue(" ");
    hd.appendValue(value.value());
   }
  }
 }

 private void authorize(int method, String query)
 {
  // An explicit Authorization value wins, then the OAuth handler's value, and only when both are
  // empty is a Shared Key signature computed.
  if (authorization.length() == 0)
  {
   if (textLength(authHandler.getAuthorization()) > 0)
   {
    // Token-based requests also carry x-ms-file-request-intent: backup.
    addHeader("x-ms-file-request-intent", "backup");
    super.setAuthorization(authHandler.getAuthorization());
   }
   else
   {
    TextBuffer uri = new TextBuffer();
    TextBuffer signature = new TextBuffer();

    canonicalResource(method, uri);

    // The signature covers the canonical resource, the query, and the query parameters and headers
    // present now, so anything that should be signed must be added before this call.
    signer.setCredentials(accountName.value(), accountKey.value());
    signer.sign(uri.value(), query, queryParams, requestHeaders, signature);

    super.setAuthorization(signature.value());
   }
  }
  else
  {
   addHeader("x-ms-file-request-intent", "backup");
   super.setAuthorization(authorization.value());
  }
 }

 private void buildHeaders()
 {
  TextBuffer data = new TextBuffer();
  NameValue hd = null;

  // Flattens the collected headers into "Name: value\r\n" lines for the base class.
  for (int j = 0; j < requestHeaders.size(); j++)
  {
   hd = (NameValue) requestHeaders.get(j);

   data.append(hd.getName());
   data.append(": ");
   data.append(hd.getValue());
   data.append("\r\n");
  }

  super.setOtherHeaders(data.value());
 }

 private boolean hasContent()
 {
  // Returns true when an explicit Authorization value or an OAuth access token is present. Returns
  // false when Shared Key credentials (both name and key) or a SAS token are set, and true when
  // nothing is configured.
  if (authorization.length() > 0)
   return true;
  else if (authHandler.isEnabled() && authHandler.getToken().getAccessToken().length() > 0)
   return true;
  else if (accountName.length() > 0 && accountKey.length() > 0)
   return false;
  else if (sasToken.length() > 0)
   return false;
  else
   return true;
 }

 @Override
 protected void execute(String operation, int method, byte[] data, int length, boolean sync)
 {
  // A negative length means the whole array.
  if (length < 0)
   length = data.length;

  if (authorization.length() == 0)
  {
   // With no explicit Authorization and a changed OAuth token, the base class receives the new
   // value and the changed flag is cleared, so this happens once per change.
   if (hasContent() && authHandler.isTokenChanged())
   {
    // has content and the access token has been changed, need to refresh access token.
    authHandler.setTokenChanged(false);
    super.setAuthorization(authHandler.getAuthorization());
   }
  }

  try
  {
   TextBuffer uri = new TextBuffer();

   // Order matters: query parameters are gathered and the URL built, headers parsed and the
   // content length given to the signer, all before authorize signs them. Headers are flattened
   // only after authorize may have added its own.
   addHeaderPairs(false);

   buildUrl(operation, uri);

   parseRawHeaders();
   if (length > 0)
    signer.setContentLength(length);

   authorize(method, uri.value());

   buildHeaders();

   super.setUrl(uri.value());
   super.setBody(data, 0, length);
   receiveResponse(method, sync);
  }
  finally
  {
   // The connection is dropped unless keep-alive is set, and request state is cleared, so headers,
   // parameters and authorization never carry into the next request, even after an error.
   if (!keepAlive)
    disconnect();

   clearRequest();

   cleanup();
  }
 }

 /**
  * Cleanup resources.
  */
 @Override
 protected void cleanup()
 {
  super.cleanup();

  // Besides the base cleanup, the base class authorization, content type, raw headers and range
  // are blanked.
  super.setAuthorization("");
  super.setContentType("");
  super.setOtherHeaders("");
  super.setRange("");
 }

 //Parse headers and generate exceptions if appropriate
 @Override
 protected void checkResponseHeaders()
 {
  // Only responses carrying x-ms-error-code are treated as errors here.
  String error = getResponseHeader("x-ms-error-code");

  if (textLength(error) <= 0)
   return;

  TextBuffer msg = new TextBuffer();

  // A failure while formatting the message or reading the body is swallowed. If the formatted
  // prefix was already written, the error code alone still produces a message.
  try
  {
   msg.format("Server Error [%s]: ", new Object[]
   { error });

   msg.append(readableText(getResponseText()));
  }
  catch (Exception e) {  }

  if (msg.length() == 0) //We cannot get any meaningful message.
   return;

  if (msg.contains("AuthenticationFailed"))
   throw new ConfigException(603, msg.value());
  else
   throw new ConfigException(600, msg.value());
 }

 @Override
 protected void handleErrorResponse(TextBuffer error)
 {
  TextBuffer msg = new TextBuffer();

  // Expects an XML body with /Error/Code. Message, Reason and HeaderName are appended only when
  // present, e.g. "Server Error [X]: text (Reason: r)".
  resetXml();

  try
  {
   xmlReader.setInput(error.value());
   xmlReader.parse();

   selectNode("/Error/Code");

   msg.format("Server Error [%s]", new Object[]
   { nodeText() });

   if (tryNode("/Error/Message"))
   {
    msg.append(": ");
    msg.append(nodeText());
   }

   if (tryNode("/Error/Reason"))
   {
    msg.append(" (Reason: ");
    msg.append(nodeText());
    msg.appendChar(')');
   }

   if (tryNode("/Error/HeaderName"))
   {
    msg.append(" (HeaderName: ");
    msg.append(nodeText());
    msg.appendChar(')');
   }
  }
  catch (Exception n)
  {
   // Any parse failure replaces the whole message; either way the method always throws.
   msg.set("Unable to parse the response error from the received data.");
  }

  //Generate Exception from Error Code;
  if (msg.contains("AuthenticationFailed"))
   throw new ConfigException(603, msg.value());
  else
   throw new ConfigException(600, msg.value());
 }

 @Override
 public void onTransferProgress(int written, int total, boolean[] cancel)
 {
  if (listener != null)
   listener.onTransferProgress(written, total, cancel);
 }

 /**
  * The storage account and its Base64 key, which requests are signed with (Shared Key).
  */
 public void setAccount(String name, String key)
 {
  // These feed both the Shared Key signature and the host name built by fileUrl.
  accountName.set(name);
  accountKey.set(key);
 }

 /**
  * Creates the file at path (share/directories/name) and writes the data to it in ranges of
  * BlockSize bytes.
  */
 public void uploadFile(String path, byte[] data)
 {
  // fileName must be set first because writeChunk reads it for every range.
  fileName.set(fileUrl(path));
  // The create request has an empty body and declares the full size in x-ms-content-length before
  // any range is written.
  addHeader("x-ms-type", "file");
  addHeader("x-ms-content-length", String.valueOf(data.length));
  executeText(fileName.value(), 5, "");
  writeData(data);
 }

 public byte[] downloadFile(String path)
 {
  // Uses method code 0 with no body and returns the raw response bytes.
  executeText(fileUrl(path), 0, "");
  return getResponseData();
 }

 /**
  * The file's URL: the Endpoint when it is a URL, else https://account.file plus the Endpoint, then
  * the path, with the SharedAccessSignature as query.
  */
 private String fileUrl(String path)
 {
  TextBuffer url = new TextBuffer();
  url.set(endpointHost.contains("://") ? endpointHost.value() : "https://" + accountName.value() + ".file" + endpointHost.value());
  // Leading slashes are stripped and each segment is encoded on its own, so the slashes between
  // share, directories and name stay literal: "/share/dir/f.txt" appends "/share/dir/f.txt".
  for (String part : path.replaceAll("^/+", "").split("/"))
  {
   url.appendChar('/');
   url.appendEncoded(part);
  }
  if (sasToken.length() > 0)
  {
   url.appendChar('?');
   // A leading '?' on the SAS token is dropped so the URL does not get "??".
   url.append(sasToken.value().startsWith("?") ? sasToken.substring(1) : sasToken.value());
  }
  return url.value();
 }
}
