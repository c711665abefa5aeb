/*
 * Static helpers that classify table names, covering contact and attribute-set names and names
 * under a configurable data-extension prefix. They also build attribute-set names and the
 * attribute-set definition URL, choose a page size per table, and map a sort direction to
 * keywords. pageSizeFor ties these together: it uses the name checks and SettingsProvider
 * properties to cap the configured size per table.
 */
package DrabeTra;

public class ContactNameUtils {
    public static boolean isContactsAttributeSet(String name) {
        return StringUtils.startsWith(name, "AttributeSet_", true);
    }

    public static boolean isAttributeSetOrContact(String name) {
        return (isContactsAttributeSet(name) || isContactsNameAny(name));
    }

    public static boolean isContactsName(String name) {
        return StringUtils.equalsIgnoreCase(name, "Contacts");
    }

    /**
     * Unlike isAttributeSetOrContact, this accepts only the singular Contact, not Contacts.
     */
    public static boolean isContactOrAttributeSet(String name) {
        return (isContactsAttributeSet(name) || StringUtils.equalsIgnoreCase(name, "Contact"));
    }

    public static boolean isContactsNameAny(String name) {
        return StringUtils.contains(new String[]{"Contacts", "Contact"}, name, true);
    }

    public static String toAttributeSetName(String name) {
        return "AttributeSet_" + name;
    }

    /**
     * No separator is added, so baseUri must already end with one for the path to join correctly.
     */
    public static String buildContactsAttributeSetUrl(String baseUri) {
        return baseUri + "contacts/v1/attributeSetDefinitions?$page=1&$pageSize=500";
    }

    public static String getDataExtensionPrefix(SettingsProvider settingsProvider) {
        // An unset or empty DataExtensionObjectPrefix property falls back to DataExtensionObject.
        return StringUtils.defaultIfEmpty(
                settingsProvider.getProperty("DataExtensionObjectPrefix"),
                "DataExtensionObject"
        );
    }

    public static String buildDataExtensionName(SettingsProvider settingsProvider, String name) {
        return getDataExtensionPrefix(settingsProvider) + "_" + name;
    }

    public static boolean isDataExtensionObjectOf(SettingsProvider settingsProvider, String name) {
        return isNameOfPrefix(getDataExtensionPrefix(settingsProvider), name);
    }

    public static boolean isNameOfPrefix(String prefix, String name) {
        // A null or empty name is never a prefixed name; otherwise the name must begin with the
        // prefix followed by an underscore.
        if (StringUtils.isNullOrEmpty(name)) {
            return false;
        }
        return StringUtils.startsWith(name, prefix + "_", true);
    }

    public static int pageSizeFor(String tableName, SettingsProvider settingsProvider) {
        // Attribute-set and contact tables get 2000 without any setting or cap being read.
        if (isAttributeSetOrContact(tableName)) {
            return 2000;
        }

        int configuredPageSize = StringUtils.parseInt(settingsProvider.getProperty("PageSize"), -1);
        // Any negative result, including the -1 default handed to parseInt, becomes 500; a
        // configured 0 is kept because only negatives are replaced.
        if (configuredPageSize < 0) {
            configuredPageSize = 500;
        }

        int maxAllowedPageSize = maxPageSizeFor(tableName, settingsProvider);
        // Only a positive cap applies. For Journeys with PageSize unset, 500 exceeds the cap of 50
        // and 50 is returned; for a data-extension table, 500 stays under 2500 and is returned.
        if (maxAllowedPageSize > 0 && configuredPageSize > maxAllowedPageSize) {
            return maxAllowedPageSize;
        }

        return configuredPageSize;
    }

    private static int maxPageSizeFor(String tableName, SettingsProvider settingsProvider) {
        if (StringUtils.equalsIgnoreCase(tableName, "Journeys")) {
            return 50;
        }
        if (StringUtils.equalsIgnoreCase(tableName, "SendDefinitions")) {
            return 100;
        }
        if (StringUtils.equalsIgnoreCase(tableName, "Campaigns")) {
            return 50;
        }
        if (isDataExtensionObjectOf(settingsProvider, tableName)) {
            return 2500;
        }
        // -1 means this table has no cap.
        return -1;
    }

    public static String sortDirection(boolean ascending) {
        return ascending ? "ASC" : "DESC";
    }

    public static String comparisonOperator(boolean ascending) {
        return ascending ? "lessThan" : "greaterThan";
    }

    /**
     * First-Name and first_name reduce to FirstName and firstname, which compare equal ignoring
     * case; two null or empty inputs both become empty and are equal too.
     */
    public static boolean sameNormalizedName(String left, String right) {
        return StringUtils.equalsIgnoreCase(normalizeAlnum(left), normalizeAlnum(right));
    }

    private static String normalizeAlnum(String text) {
        if (StringUtils.isNullOrEmpty(text)) {
            return "";
        }

        StringBuilder normalized = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char current = text.charAt(i);
            // Only ASCII letters and digits survive; spaces, punctuation and non-ASCII characters
            // are dropped.
            if ((current >= 'a' && current <= 'z')
                    || (current >= 'A' && current <= 'Z')
                    || (current >= '0' && current <= '9')) {
                normalized.append(current);
            }
        }

        return normalized.toString();
    }
}
