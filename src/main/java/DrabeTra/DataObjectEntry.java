/*
 * An immutable record of one data extension: its name, display name, client id, customer key and
 * object id, each set once by the constructor and read through a getter.
 */
package DrabeTra;

/**
 * One data extension that DataExtensionLoader found, with the business unit (client id) it
 * belongs to.
 */
public class DataObjectEntry implements ExtensionRef {
    private final String name;
    private final String displayName;
    private final String clientId;
    private final String customerKey;
    private final String objectId;

    /**
     * Stores each argument as given, null included; nothing is checked or converted.
     */
    public DataObjectEntry(String name, String displayName, String clientId, String customerKey, String objectId) {
        this.name = name;
        this.displayName = displayName;
        this.clientId = clientId;
        this.customerKey = customerKey;
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getClientId() {
        return clientId;
    }

    public String getCustomerKey() {
        return customerKey;
    }

    public String getObjectId() {
        return objectId;
    }
}
