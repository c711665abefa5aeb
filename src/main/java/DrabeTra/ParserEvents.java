/*
 * Declares callbacks only: the interface fixes their names and parameter lists, so what each
 * argument holds and the order the calls arrive in rest with the code that fires them.
 */
package DrabeTra;

/**
 * The events an ExpressionEngine fires as it evaluates a query.
 */
public interface ParserEvents {
    void onTokenLine(String tokenName, String tokenValue, int lineStart, String separator);

    void onObjectToken(String tokenName, String tokenValue, String objectName);

    void onEnd();

    void onObjectTokenLine(String tokenName, String tokenValue, int lineStart, String objectName);

    /**
     * A bare number and text, where onParseError below also gives the place and structure of the
     * fault.
     */
    void onError(int errorNo, String errorText);

    void onElement(String startElement, String endElement);

    void onObjectValue(String tokenName, String tokenValue, String objectName, String value);

    void onElementText(String elementName, String elementText, String objectName);

    void onElementClose(String elementName, String elementText, String objectName);

    void onObject(String objectName);

    void onObjectElement(String tokenName, String tokenValue, String objectName, String elementName);

    void onParseError(int errorNo, String filename, int lineNumber, String parentElementName, String tagText,
            String expectedStructure, String message, int column);
}
