/*
 * Wraps an ExpressionEngine that reports parser events to this object, and relays each event
 * unchanged to the listener given at construction, dropping events when there is none. resolve
 * evaluates a query and turns the engine's checked ConfigException into an unchecked
 * RuntimeWrapper.
 */
package DrabeTra;

/**
 * Resolves queries with an {@link ExpressionEngine} and forwards the parser events to an optional listener.
 *
 * To resolve a query, use:
 * <code>QueryResolver pathResolver = new QueryResolver();
 * String response = pathResolver.resolve(query);</code>
 */
public class QueryResolver implements ParserEvents
{
 private ExpressionEngine engine = null;

 private ParserListener listener = null;

 /**
  * Creates a QueryResolver.
  */
 public QueryResolver()
 { this(null); }

 public QueryResolver(ParserListener listener)
 { this(listener, null); }

 public QueryResolver(ParserListener listener, Object context)
 {
  this.listener = listener;

  try
  {
   // Without a context, the resolver itself serves as the engine's context.
   engine = new ExpressionEngine(this, context == null ? this : context);
   // The initializing flag stays set during setup and is cleared afterwards; a ConfigException
   // from the setup calls is ignored.
   engine.initializing = true;
   engine.setStrictMode(false);
   engine.setOffset(0);
   engine.setInput("");
   engine.setPath("");
  }
  catch (ConfigException e) {}

  engine.initializing = false;
 }

 /**
  * Resolve a given query.
  * @param query The query to resolve.
  * @return The result of the query
  * @throws RuntimeWrapper If there is a problem resolving the query.
  */
 public String resolve(String query)
 {
  try { return engine.evaluate(query); }
  catch (ConfigException e)
  { throw new RuntimeWrapper(e); }
 }

 @Override
 public void onTokenLine(String tokenName, String tokenValue, int lineStart, String separator)
 {
  if (listener != null)
   listener.onTokenLine(tokenName, tokenValue, lineStart, separator);
 }

 @Override
 public void onObjectToken(String tokenName, String tokenValue, String objectName)
 {
  if (listener != null)
   listener.onObjectToken(tokenName, tokenValue, objectName);
 }

 @Override
 public void onEnd()
 {
  if (listener != null)
   listener.onEnd();
 }

 @Override
 public void onObjectTokenLine(String tokenName, String tokenValue, int lineStart, String objectName)
 {
  if (listener != null)
   listener.onObjectTokenLine(tokenName, tokenValue, lineStart, objectName);
 }

 @Override
 public void onError(int errorNo, String errorText)
 {
  if (listener != null)
   listener.onError(errorNo, errorText);
 }

 @Override
 public void onElement(String startElement, String endElement)
 {
  if (listener != null)
   listener.onElement(startElement, endElement);
 }

 @Override
 public void onObjectValue(String tokenName, String tokenValue, String objectName, String value)
 {
  if (listener != null)
   listener.onObjectValue(tokenName, tokenValue, objectName, value);
 }

 @Override
 public void onElementText(String elementName, String elementText, String objectName)
 {
  if (listener != null)
   listener.onElementText(elementName, elementText, objectName);
 }

 @Override
 public void onElementClose(String elementName, String elementText, String objectName)
 {
  if (listener != null)
   listener.onElementClose(elementName, elementText, objectName);
 }

 @Override
 public void onObject(String objectName)
 {
  if (listener != null)
   listener.onObject(objectName);
 }

 @Override
 public void onObjectElement(String tokenName, String tokenValue, String objectName, String elementName)
 {
  if (listener != null)
   listener.onObjectElement(tokenName, tokenValue, objectName, elementName);
 }

 @Override
 public void onParseError(int errorNo, String filename, int lineNumber, String parentElementName, String tagText, String expectedStructure, String message, int column)
 {
  if (listener != null)
   listener.onParseError(errorNo, filename, lineNumber, parentElementName, tagText, expectedStructure, message, column);
 }
}
