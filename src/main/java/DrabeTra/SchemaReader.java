package DrabeTra;

/**
 * Metadata and statement access for a data source. Every member may throw, so callers must handle
 * failures from any call.
 */
public interface SchemaReader
{
	/**
	 * Gives another reader of the same kind, leaving this instance's open state and transactions
	 * untouched.
	 */
	SchemaReader copy() throws Exception;

	boolean isOpen() throws Exception;

	CatalogInfo[] getCatalogs() throws Exception;

	SchemaInfo[] getSchemas(String ns) throws Exception;

	/**
	 * restrictions narrows the table listing further than the name and type arguments.
	 */
	TableInfo[] getTables(String bdb, String ns, String type, String[] restrictions) throws Exception;

	ColumnInfo[] getColumns(String bdb, String ns, String type, String pattern) throws Exception;

	PrimaryKeyInfo[] getPrimaryKeys(String bdb, String ns, String type) throws Exception;

	ProcedureColumnInfo[] getProcedureColumns(String bdb, String ns, String proc, int type) throws Exception;
  
  ProcedureInfo[] getProcedures(String bdb, String ns, String proc) throws Exception;

	ForeignKeyInfo[] getImportedKeys(String bdb, String ns, String type) throws Exception;

	IndexInfo[] getIndexes(String bdb, String ns, String type) throws Exception;

	ForeignKeyInfo[] getExportedKeys(String bdb, String ns, String type) throws Exception;

	IndexInfo[] getUniqueIndexes(String bdb, String ns, String type) throws Exception;

	QueryStatement prepare(StatementOptions option) throws Exception;

	ResultSchema describe(QueryStatement stmt) throws Exception;

	ParameterInfo describeParameter(QueryStatement stmt, StatementParameter param, int affectedRows) throws Exception;

	/**
	 * open, close and isOpen track the reader's lifecycle. Callers can check isOpen before issuing
	 * metadata calls.
	 */
	void open() throws Exception;

  void close() throws Exception;

  /**
   * Begin, commit and rollback form a pair, so each begin should end in exactly one commit or
   * rollback.
   */
  void beginTransaction() throws Exception;

  void commitTransaction() throws Exception;

  void setExtendedProperties(boolean extendedProperties) throws Exception;

  void rollbackTransaction() throws Exception;

  void clearCache() throws Exception;

	void refresh() throws Exception;

	void setCacheTimeout(int cacheTimeout) throws Exception;

  /**
   * Hands back a statement obtained from prepare once the caller is done with it.
   */
  void release(QueryStatement select) throws Exception;
}
