/*
 * Contract for a source of database metadata and queries. Callers open and close it, browse
 * catalogs, schemas, tables, columns, keys, indexes and procedures, prepare, describe and release
 * statements, and control transactions, caching and refresh. Each operation may throw Exception,
 * and copy returns another SchemaReader.
 */
package DrabeTra;

public interface SchemaReader
{
	SchemaReader copy() throws Exception;

	boolean isOpen() throws Exception;

	CatalogInfo[] getCatalogs() throws Exception;

	SchemaInfo[] getSchemas(String schema) throws Exception;

	/**
	 * restrictions narrows the table listing further than the catalog, schema and table arguments.
	 */
	TableInfo[] getTables(String catalog, String schema, String table, String[] restrictions) throws Exception;

	ColumnInfo[] getColumns(String catalog, String schema, String table, String pattern) throws Exception;

	PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception;

	ProcedureColumnInfo[] getProcedureColumns(String catalog, String schema, String name, int kind) throws Exception;
  
  ProcedureInfo[] getProcedures(String catalog, String schema, String name) throws Exception;

	/**
	 * Imported and exported foreign keys share the ForeignKeyInfo result type, just as indexes and
	 * unique indexes share IndexInfo.
	 */
	ForeignKeyInfo[] getImportedKeys(String catalog, String schema, String table) throws Exception;

	IndexInfo[] getIndexes(String catalog, String schema, String table) throws Exception;

	ForeignKeyInfo[] getExportedKeys(String catalog, String schema, String table) throws Exception;

	IndexInfo[] getUniqueIndexes(String catalog, String schema, String table) throws Exception;

	QueryStatement prepare(StatementOptions options) throws Exception;

	ResultSchema describe(QueryStatement statement) throws Exception;

	/**
	 * Describes a single statement parameter and also takes a count of affected rows.
	 */
	ParameterInfo describeParameter(QueryStatement statement, StatementParameter parameter, int affectedRows) throws Exception;

	void open() throws Exception;

  void close() throws Exception;

  void beginTransaction() throws Exception;

  void commitTransaction() throws Exception;

  void setExtendedProperties(boolean extendedProperties) throws Exception;

  void rollbackTransaction() throws Exception;

  void clearCache() throws Exception;

	void refresh() throws Exception;

	void setCacheTimeout(int cacheTimeout) throws Exception;

  void release(QueryStatement statement) throws Exception;
}
