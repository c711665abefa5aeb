package DrabeTra;

/**
 * Signs the driver in: the OAuth client-credentials grant, with the ClientId and ClientSecret
 * settings (and AccountId when set), at the sign-in host's v2/token. The token is fetched once per
 * connection and then sent as a bearer token.
 */
public final class AuthHelper {
    /**
     * The connection's bearer token, fetched on first use.
     */
    public static synchronized String token(ConnectorDataSource source) throws BaseRestException {
        AuthInfo auth = source.getAuth();
        if (auth.getAccessToken() == null) {
            JsonObject grant = new JsonObject();
            grant.put("grant_type", "client_credentials");
            grant.put("client_id", require(source, auth.getClientId(), "ClientId"));
            grant.put("client_secret", require(source, auth.getClientSecret(), "ClientSecret"));
            String account = source.getSettings().get("AccountId");
            if (!StringUtils.isNullOrEmpty(account))
                grant.put("account_id", account);
            String url = JsonRequestBuilder.buildUrl(source.getSettings(), source.getHolder(), 0) + "v2/token";
            JsonObject response = JsonObject.parse(FieldResponse.exchange(source, "post", url, toJson(grant), false), "/json")[0];
            auth.setAccessToken(response.get("access_token"));
        }
        return auth.getAccessToken();
    }

    private static String require(ConnectorDataSource source, String value, String setting) throws BaseRestException {
        if (StringUtils.isNullOrEmpty(value))
            throw RestErrors.build("{0} connection property is required.", setting);
        return value;
    }

    /**
     * Puts the bearer token into a request item, as its Authorization.
     */
    public static void authenticate(RestContext context, JsonObject request) throws BaseRestException {
        request.set("Authorization", "Bearer " + token(context.getDataSource()));
    }

    /**
     * A flat item as a JSON object of strings.
     */
    static String toJson(JsonObject item) {
        org.json.JSONObject json = new org.json.JSONObject();
        for (String name : item.keys())
            json.put(name, item.get(name));
        return json.toString();
    }
}
