/*
 * Fetches SMS delivery records for a message and token, and adds a " CST" suffix to the create and
 * complete times in each response before committing it.
 */
package DrabeTra;

import java.util.ArrayList;
import java.util.Hashtable;

public class SmsDeliveryFetcher implements RestFetcher, PostProcessor {

	@Override
	public void fetchDelivery(RestContext context) throws BaseRestException {
		JsonObject json = context.getJson();
		// BaseUrl is joined with no separator, so it must end with a slash.
		String url = json.getString("BaseUrl") + "sms/v1/messageContact/" + json.getString("messageId") + "/deliveries/" + json.getString("tokenId");
		FieldResponse httpResponse = new FieldResponse(context, buildRequest(context));
		httpResponse.setUrl(url);
		httpResponse.send("get");
	}

	@Override
	public String getSourceName() {
		// Returns no source name.
		return null;
	}

	@Override
	public void postProcess(RestContext context) throws BaseRestException {
		JsonObject json = context.getResponseJson();
		String createTime = json.getString("createDate");
		String completeTime = json.getString("completeDate");
		// Missing times are left absent; present ones get the suffix.
		if (createTime != null) {
			json.put("createDate", createTime + " CST");
		}
		if (completeTime != null) {
			json.put("completeDate", completeTime + " CST");
		}
		context.commit();
	}
	
	@Override
	public void processBatch(ArrayList<JsonObject> batch) throws BaseRestException {
	}
	
	private RequestBuilder buildRequest(RestContext context) throws BaseRestException {
		RequestBuilder request = new RequestBuilder(context, false);
		request.options.setEnabled(true);
		request.setListener(this);
		Hashtable map = new Hashtable();
		// Maps the response's "/json/tracking" path to "Tracking".
		map.put("/json/tracking", "Tracking");
		request.options.setMapping(map);
		// The parser is readied here; fetchDelivery then sends the request.
		request.execute();
		return request;
	}
}
