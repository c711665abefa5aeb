package DrabeTra;

/**
 * A SOAP request for a SoapEngine: its envelope and, when given, its kind (1 for SOAP 1.2, else
 * SOAP 1.1), endpoint URL and SOAPAction.
 */
public class EngineCommand {
    final int type;
    final String url, request, soapAction;

    public EngineCommand(String request) {
        // This gives only the envelope, with type 0 (SOAP 1.1) and a null URL and SOAPAction.
        this(0, null, request, null);
    }

    public EngineCommand(int type, String url, String request, String soapAction) {
        this.type = type;
        this.url = url;
        this.request = request;
        this.soapAction = soapAction;
    }
}
