/*
 * Catalog lookup contract: tables, views, functions and schemas are each queried by catalog,
 * schema and a name, and may throw; the product name and driver version are plain getters.
 */
package DrabeTra;

public interface MetadataProvider {
    ColumnInfo[] getTables(String catalog, String schema, String table) throws Exception;

    DataExtensionInfo[] getViews(String catalog, String schema, String view) throws Exception;

    DataExtensionInfo[] getFunctions(String catalog, String schema, String name) throws Exception;

    SchemaInfo[] getSchemas(String catalog, String schema, String table) throws Exception;

    String getProductName();

    String getDriverVersion();
}
