package DrabeTra;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * One page of a SOAP Retrieve, posted through the project's SoapEngine to the request item's
 * ServerURL, with its bearer token (Authorization) as the envelope's fueloauth header. The item
 * gives ObjectType, SelectedFields (Properties elements), CriteriaFilters (a Filter element),
 * QueryAllAccounts and Options, or QueryLocator: the RequestID of the page to continue. Each
 * Results element is a row, its elements flattened to a_b names (Client.ID is client_id), with
 * the page's _requestid and OverallStatus.
 */
public class RetrieveRequest {
    static final String NS = "http://exacttarget.com/wsdl/partnerAPI";

    /**
     * The request item of a SOAP call: the operation's request with the connection's bearer token
     * and its SOAP service URL.
     */
    static JsonObject soapRequest(RestContext context) throws BaseRestException {
        JsonObject request = context.createRequest();
        AuthHelper.authenticate(context, request);
        request.set("ServerURL", JsonRequestBuilder.buildSoapServiceUrl(context.getDataSource().getSettings(), context.getDataSource().getHolder()));
        return request;
    }

    public JsonObject[] call(RestContext context, JsonObject request) throws BaseRestException {
        String locator = request.get("QueryLocator");
        // A non-empty QueryLocator wins and the other fields are ignored. ObjectType and the
        // locator are escaped. SelectedFields, CriteriaFilters and Options go in as raw XML, so
        // they must already be well-formed.
        String body = !StringUtils.isNullOrEmpty(locator) ? "<ContinueRequest>" + XmlWriter.escape(locator) + "</ContinueRequest>"
            : "<ObjectType>" + XmlWriter.escape(request.get("ObjectType")) + "</ObjectType>" + StringUtils.ifEmpty(request.get("SelectedFields"), "")
                + StringUtils.ifEmpty(request.get("CriteriaFilters"), "")
                + (StringUtils.isNullOrEmpty(request.get("QueryAllAccounts")) ? "" : "<QueryAllAccounts>" + request.get("QueryAllAccounts") + "</QueryAllAccounts>")
                + StringUtils.ifEmpty(request.get("Options"), "");
        Element response = post(context, request, "Retrieve", "<RetrieveRequestMsg xmlns=\"" + NS + "\"><RetrieveRequest>" + body + "</RetrieveRequest></RetrieveRequestMsg>");
        String status = null;
        String requestId = null;
        List<JsonObject> rows = new ArrayList<JsonObject>();
        // Status and RequestID may follow the Results, so rows get them only after the loop.
        for (Element part : ConnectorScript.children(response)) {
            String name = ConnectorScript.localName(part);
            if (name.equals("OverallStatus"))
                status = part.getTextContent().trim();
            else if (name.equals("RequestID"))
                requestId = part.getTextContent().trim();
            else if (name.equals("Results"))
                rows.add(flatten(part, "", new JsonObject()));
        }
        // A status beginning "Error" fails the call with the status as its message.
        if (status != null && status.startsWith("Error"))
            throw RestErrors.create(status);
        for (JsonObject row : rows) {
            row.set("_requestid", requestId);
            row.set("OverallStatus", status);
        }
        return rows.toArray(new JsonObject[0]);
    }

    /**
     * Posts the message in an envelope and gives the first element of the answer's Body; a fault
     * is an error with its fault string.
     */
    protected Element post(RestContext context, JsonObject request, String action, String message) throws BaseRestException {
        // A leading "Bearer " is stripped. With no Authorization the header is empty.
        String token = StringUtils.ifEmpty(request.get("Authorization"), "").replaceFirst("^Bearer ", "");
        String envelope = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
            + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><s:Header><fueloauth xmlns=\"http://exacttarget.com\">"
            + XmlWriter.escape(token) + "</fueloauth></s:Header><s:Body>" + message + "</s:Body></s:Envelope>";
        try {
            SoapEngine engine = new SoapEngine(new SoapClient(), null);
            // The Timeout setting defaults to 60.
            engine.setTimeout(context.getDataSource().getSettings().getInt("Timeout", 60));
            engine.setSocketFactory(context.getDataSource().getHttp().sslContext().getSocketFactory());
            String text = engine.post(request.get("ServerURL"), action, envelope);
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text))).getDocumentElement();
            for (Element part : ConnectorScript.children(root))
                if (ConnectorScript.localName(part).equals("Body"))
                    return ConnectorScript.children(part).get(0);
            throw RestErrors.create("The SOAP answer has no Body.");
        } catch (ConfigException e) {
            // The ConfigException's code becomes the error's code text.
            throw new BaseRestException(String.valueOf(e.getCode()), e.getMessage());
        } catch (BaseRestException e) {
            throw e;
        } catch (Exception e) {
            throw Errors.wrap(e);
        }
    }

    /**
     * An element's descendants as name/value pairs: nested names joined by _, a repeated element
     * giving its name several values.
     */
    static JsonObject flatten(Element element, String prefix, JsonObject row) {
        for (Element child : ConnectorScript.children(element)) {
            String name = prefix + ConnectorScript.localName(child);
            // An element with no child elements is a leaf. xsi:nil="true" gives null, otherwise
            // its text. For example, <a><b>x</b></a> gives a_b = x.
            if (ConnectorScript.children(child).isEmpty())
                row.add(name, "true".equals(child.getAttribute("xsi:nil")) ? null : child.getTextContent());
            else
                flatten(child, name + "_", row);
        }
        return row;
    }
}
