/*
 * Fetches an interaction publish status with one GET request. The output is reduced to its status,
 * plus a message joined from the distinct error details when the status is error. execute builds
 * the URL from the input's BaseUrl and statusId, registers this object as the response handler and
 * sends the request. handleResponse then rewrites the output and finishes the context.
 */
package DrabeTra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class PublishStatusLookup implements RestOperation, ResponseHandler {
   @Override
   public void execute(RestContext context) throws BaseRestException {
      String url = this.buildRequestUrl(context.getInput(), (SettingsProvider)context.getAttribute("connection"));
      FieldResponse response = new FieldResponse(context);
      response.setUrl(url);
      response.handlers.add(this);
      response.send("get");
   }

   @Override
   public void handleResponse(RestContext context) throws BaseRestException {
      JsonObject output = context.getOutput();
      String status = output.get("status");
      StringBuilder sb = new StringBuilder();
      if (StringUtils.equalsIgnoreCase("error", status)) {
         HashSet<String> seen = new HashSet<String>();
         for (String error : output.keys("errors_*_errordetail")) {
            // Details are deduplicated without regard to case, keeping the first spelling seen.
            // Each kept detail is followed by a space, so the message ends with one.
            if (seen.add(String.valueOf(output.get(error)).toLowerCase())) {
               sb.append(output.get(error)).append(" ");
            }
         }
      }

      // The status is read before the output is cleared and is written back afterwards.
      output.remove("*");
      output.setValues(new HashMap());
      if (sb.length() > 0) {
         output.put("message", sb.toString());
      }

      output.put("status", status);
      context.finish();
   }

   @Override
   public void handleRows(ArrayList<JsonObject> rows) throws BaseRestException {
   }

   @Override
   public String getName() {
      return null;
   }

   private String buildRequestUrl(JsonObject input, SettingsProvider conn) throws BaseRestException {
      String baseUrl = input.get("BaseUrl");
      String urlTail = "interaction/v1/interactions/publishStatus/{statusId}";
      String url = baseUrl + urlTail;
      String statusId = input.get("statusId");
      ArrayList<QueryParam> params = new ArrayList();
      // A null or empty statusId adds no parameter for the {statusId} placeholder.
      if (!StringUtils.isNullOrEmpty(statusId)) {
         params.add(new QueryParam("statusId", statusId));
      }

      return ConditionResolver.expandUrl(params, url, conn);
   }
}
