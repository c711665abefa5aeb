package DrabeTra;

/**
 * Builds a base URL from a scheme and a host (which may carry a port).
 */
public class UrlBuilder {
    private String scheme = "https";
    private String host = "";
    private boolean trailingSlash;

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void addTrailingSlash() {
        trailingSlash = true;
    }

    @Override
    public String toString() {
        return scheme + "://" + host + (trailingSlash && !host.endsWith("/") ? "/" : "");
    }
}
