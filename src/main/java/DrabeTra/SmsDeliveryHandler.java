/*
 * Fetches delivery tracking for one SMS message. execute builds the deliveries URL from the input
 * and sends a GET through a FieldResponse, whose parser reports rows back to onRow. onRow tags the
 * date fields with CST and emits each row.
 */
package DrabeTra;

import java.util.ArrayList;
import java.util.Hashtable;

public class SmsDeliveryHandler implements RestOperation, RowListener {

    @Override
    public void execute(RestContext restCtx) throws BaseRestException {
        JsonObject param = restCtx.getInput();
        // The parts are joined directly, so BaseUrl needs its trailing slash, and a null part
        // would appear as the text null.
        String apiUrl = param.get("BaseUrl") + "sms/v1/messageList/" +
                param.get("messageId") + "/deliveries/" + param.get("tokenId");

        FieldResponse response = new FieldResponse(restCtx, buildParser(restCtx));
        response.setUrl(apiUrl);
        response.send("get");
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void onRow(RestContext restCtx) throws BaseRestException {
        JsonObject resultJson = restCtx.getOutput();
        String createDt = resultJson.get("createDate");
        String completeDt = resultJson.get("completeDate");

        // Each date gets the suffix only when it is present.
        if (createDt != null)
            resultJson.set("createDate", createDt + " CST");
        if (completeDt != null)
            resultJson.set("completeDate", completeDt + " CST");
        restCtx.emitRow();
    }

    @Override
    public void onRows(ArrayList<JsonObject> rows) throws BaseRestException {

    }

    private ResponseParser buildParser(RestContext restCtx) throws BaseRestException {
        ResponseParser parser = new ResponseParser(restCtx, false);
        parser.options.setEnabled(true);
        parser.setListener(this);

        Hashtable mapping = new Hashtable();
        // JSON under /json/tracking maps to the Tracking table; the listener and the map are both
        // set before open is called.
        mapping.put("/json/tracking", "Tracking");

        parser.options.setTableMap(mapping);
        parser.open();

        return parser;
    }
}
