/*
 * Holds the access token a BaseRestService signs with and answers the OAuthAccessToken property on
 * the service's behalf. A set stores the token, switches the owner's oauthEnabled flag and raises
 * tokenChanged; getAuthorization then builds the header from that stored state. The flag stays
 * raised until setTokenChanged clears it.
 */
package DrabeTra;

/**
 * The bearer token a BaseRestService signs its requests with, set through the OAuthAccessToken
 * property, and the client credentials it belongs to.
 */
public class OAuthHandler {
    /**
     * Whether OAuth is on lives in the owner's oauthEnabled field rather than here, so isEnabled
     * and getAuthorization see changes the service makes to it.
     */
    private final BaseRestService owner;
    private final Token token = new Token();
    /**
     * All three start empty and setCredentials replaces them together.
     */
    private String clientId = "", clientSecret = "", tenantId = "";
    private boolean tokenChanged;

    public OAuthHandler(Object parent, Object context, BaseRestService owner) {
        this.owner = owner;
    }

    public void setCredentials(String clientId, String clientSecret, String tenantId) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.tenantId = tenantId;
    }

    public Token getToken() {
        return token;
    }

    public boolean handlesProperty(PropertyRequest property) {
        return property.is("OAuthAccessToken");
    }

    /**
     * Returns "" for any other property and for every set; a get returns the stored token, which
     * is "" before one is set.
     */
    public String handleProperty(PropertyRequest property) {
        if (!property.is("OAuthAccessToken"))
            return "";
        if (property.isGet())
            return token.getAccessToken();
        token.setAccessToken(property.getString());
        // A non-empty token turns OAuth on and an empty one turns it off, so setting "" also stops
        // getAuthorization from producing a header.
        owner.oauthEnabled = !property.getString().isEmpty();
        // Raised on every set, including an empty or unchanged token.
        tokenChanged = true;
        return "";
    }

    /** "Bearer token" while OAuth is on and there is a token, else "". */
    public String getAuthorization() {
        return isEnabled() && !token.getAccessToken().isEmpty() ? "Bearer " + token.getAccessToken() : "";
    }

    public boolean isEnabled() {
        return owner.oauthEnabled;
    }

    public boolean isTokenChanged() {
        return tokenChanged;
    }

    public void setTokenChanged(boolean tokenChanged) {
        this.tokenChanged = tokenChanged;
    }

    /** An OAuth access token and what came with it. */
    public static class Token {
        private String accessToken = "", refreshToken = "", tokenType = "", expiresIn = "";

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public void setTokenType(String tokenType) {
            this.tokenType = tokenType;
        }

        public void setExpiresIn(String expiresIn) {
            this.expiresIn = expiresIn;
        }
    }
}
