package DrabeTra;

/**
 * The business units of the signed-in client, from the sign-in host's v2/userinfo: the current
 * one (organization.member_id) and its owner, the top unit (organization.enterprise_id).
 */
public class ClientContext {
    private final String ownerClientId;
    private final String currentClientId;

    private ClientContext(String ownerClientId, String currentClientId) {
        this.ownerClientId = ownerClientId;
        this.currentClientId = currentClientId;
    }

    public static ClientContext load(RestContext context, JsonObject request) throws BaseRestException {
        ConnectorDataSource source = context.getDataSource();
        String url = JsonRequestBuilder.buildUrl(source.getSettings(), source.getHolder(), 0) + "v2/userinfo";
        JsonObject info = JsonObject.parse(FieldResponse.exchange(source, "get", url, null, true), "/json")[0];
        return new ClientContext(info.get("organization_enterprise_id"), info.get("organization_member_id"));
    }

    public String getOwnerClientId() {
        return ownerClientId;
    }

    public String getCurrentClientId() {
        return currentClientId;
    }
}
