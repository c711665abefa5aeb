package DrabeTra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class PublishStatusLookup implements RestOperation, ResponseHandler {
   @Override
   public void execute(RestContext outCtx) throws BaseRestException {
      // The URL is built from the input's BaseUrl and statusId and sent as a GET, with this object
      // handling the response.
      String url = this.buildRequestUrl(outCtx.getInput(), (SettingsProvider)outCtx.getAttribute("connection"));
      FieldResponse response = new FieldResponse(outCtx);
      response.setUrl(url);
      response.handlers.add(this);
      response.send("get");
   }

   @Override
   public void handleResponse(RestContext outCtx) throws BaseRestException {
      JsonObject post = outCtx.getOutput();
      String status = post.get("status");
      StringBuilder sb = new StringBuilder();
      if (StringUtils.equalsIgnoreCase("error", status)) {
         // Each distinct error detail is appended once, compared case-insensitively, and separated
         // by spaces.
         HashSet<String> seen = new HashSet<String>();
         for (String error : post.keys("errors_*_errordetail")) {
            if (seen.add(String.valueOf(post.get(error)).toLowerCase())) {
               sb.append(post.get(error)).append(" ");
            }
         }
      }

      // All fields are cleared so the output holds only status, plus message when there were
      // errors.
      post.remove("*");
      post.setValues(new HashMap());
      if (sb.length() > 0) {
         post.put("message", sb.toString());
      }

      post.put("status", status);
      outCtx.finish();
   }

   @Override
   public void handleRows(ArrayList<JsonObject> arrayList) throws BaseRestException {
   }

   @Override
   public String getName() {
      return null;
   }

   private String buildRequestUrl(JsonObject folderJson, SettingsProvider conn) throws BaseRestException {
      String baseUrl = folderJson.get("BaseUrl");
      // BaseUrl is joined without a separator, so it must end with a slash.
      String urlTail = "interaction/v1/interactions/publishStatus/{statusId}";
      String url = baseUrl + urlTail;
      String statusId = folderJson.get("statusId");
      ArrayList<QueryParam> arr = new ArrayList();
      // When statusId is empty, no value is given for the placeholder.
      if (!StringUtils.isNullOrEmpty(statusId)) {
         arr.add(new QueryParam("statusId", statusId));
      }

      return ConditionResolver.expandUrl(arr, url, conn);
   }
}
