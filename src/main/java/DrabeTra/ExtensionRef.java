package DrabeTra;

/**
 * A data extension as its listing names it: the table name, the name it has in the web API, its
 * CustomerKey and ObjectID.
 */
public interface ExtensionRef {
    String getName();

    String getDisplayName();

    String getCustomerKey();

    String getObjectId();
}
