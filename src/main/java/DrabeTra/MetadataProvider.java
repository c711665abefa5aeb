package DrabeTra;

/**
 * Lookups return arrays for the three name filters given; every lookup may throw.
 */
public interface MetadataProvider {
    ColumnInfo[] getTables(String str1, String str2, String str3) throws Exception;

    DataExtensionInfo[] getViews(String str1, String str2, String str3) throws Exception;

    DataExtensionInfo[] getFunctions(String str1, String str2, String str3) throws Exception;

    SchemaInfo[] getSchemas(String str1, String str2, String str3) throws Exception;

    String getProductName();

    String getDriverVersion();
}
