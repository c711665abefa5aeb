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
        // The token is kept on the connection's AuthInfo. The lock is the class's, so first
        // fetches on every connection wait on one another.
        AuthInfo auth = source.getAuth();
        // A fetch happens only while the stored token is null; afterwards the same token is
        // returned for the connection.
        if (auth.getAccessToken() == null) {
            JsonObject grant = new JsonObject();
            grant.put("grant_type", "client_credentials");
            grant.put("client_id", require(source, auth.getClientId(), "ClientId"));
            grant.put("client_secret", require(source, auth.getClientSecret(), "ClientSecret"));
            String account = source.getSettings().get("AccountId");
            // account_id is sent only when AccountId is set; an empty value counts as unset.
            if (!StringUtils.isNullOrEmpty(account))
                grant.put("account_id", account);
            auth.setAccessToken(grant(source, grant).get("access_token"));
        }
        return auth.getAccessToken();
    }

    /**
     * The sign-in host's answer to a grant, at its v2/token.
     */
    private static JsonObject grant(ConnectorDataSource source, JsonObject grant) throws BaseRestException {
        String url = JsonRequestBuilder.buildUrl(source.getSettings(), source.getHolder(), 0) + "v2/token";
        // The answer is the first item at /json of the response.
        return JsonObject.parse(FieldResponse.exchange(source, "post", url, toJson(grant), false), "/json")[0];
    }

    /**
     * The OAuth procedures: GetOAuthAuthorizationURL gives the sign-in host's v2/authorize URL for
     * the CallbackUrl; GetOAuthAccessToken signs in with the code (Verifier) that URL led to, or,
     * for GrantType CLIENT and without a Verifier, with the client credentials;
     * RefreshOAuthAccessToken with OAuthRefreshToken.
     */
    public static void procedure(String name, RestContext context) throws BaseRestException {
        ConnectorDataSource source = context.getDataSource();
        JsonObject input = context.getInput();
        AuthInfo auth = source.getAuth();
        // ClientId is required before any procedure, even building the authorization URL.
        String clientId = require(source, auth.getClientId(), "ClientId");
        if (name.equalsIgnoreCase("GetOAuthAuthorizationURL")) {
            StringBuilder url = new StringBuilder(JsonRequestBuilder.buildUrl(source.getSettings(), source.getHolder(), 0))
                .append("v2/authorize?response_type=code&client_id=").append(encode(clientId));
            // Each optional parameter is appended only when its input is non-empty, URL-encoded.
            for (String[] param : new String[][] { { "redirect_uri", "CallbackUrl" }, { "scope", "Scope" }, { "state", "State" } })
                if (!StringUtils.isNullOrEmpty(input.get(param[1])))
                    url.append('&').append(param[0]).append('=').append(encode(input.get(param[1])));
            context.getOutput().set("URL", url.toString());
        } else {
            JsonObject grant = new JsonObject();
            boolean refresh = name.equalsIgnoreCase("RefreshOAuthAccessToken");
            // Verifier set or GrantType CODE gives authorization_code; otherwise
            // client_credentials. A Verifier with GrantType CLIENT still gives authorization_code.
            boolean code = !refresh && (!StringUtils.isNullOrEmpty(input.get("Verifier")) || "CODE".equalsIgnoreCase(input.get("GrantType")));
            grant.put("grant_type", refresh ? "refresh_token" : code ? "authorization_code" : "client_credentials");
            if (refresh)
                grant.put("refresh_token", input.get("OAuthRefreshToken"));
            if (code) {
                grant.put("code", input.get("Verifier"));
                grant.put("redirect_uri", input.get("CallbackUrl"));
            }
            grant.put("client_id", clientId);
            grant.put("client_secret", require(source, auth.getClientSecret(), "ClientSecret"));
            // Scope and AccountId come from the procedure's input here, not from the connection
            // settings as in token().
            for (String[] param : new String[][] { { "scope", "Scope" }, { "account_id", "AccountId" } })
                if (!StringUtils.isNullOrEmpty(input.get(param[1])))
                    grant.put(param[0], input.get(param[1]));
            JsonObject answer = grant(source, grant);
            context.getOutput().set("OAuthAccessToken", answer.get("access_token"));
            context.getOutput().set("OAuthRefreshToken", answer.get("refresh_token"));
            context.getOutput().set("ExpiresIn", answer.get("expires_in"));
        }
        // Each procedure call emits exactly one row.
        context.emitRow();
    }

    private static String encode(String value) {
        // Form encoding: a space becomes '+'.
        return java.net.URLEncoder.encode(value, java.nio.charset.StandardCharsets.UTF_8);
    }

    private static String require(ConnectorDataSource source, String value, String setting) throws BaseRestException {
        // Null and empty both count as missing.
        if (StringUtils.isNullOrEmpty(value))
            throw RestErrors.build("{0} connection property is required.", setting);
        return value;
    }

    /**
     * Puts the bearer token into a request item, as its Authorization.
     */
    public static void authenticate(RestContext context, JsonObject request) throws BaseRestException {
        // The first call on a connection also fetches the token.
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
