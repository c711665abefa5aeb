/*
 * Builds each DatabaseMetaData answer as an in-memory result set. A method names its columns in
 * one comma-separated string and gives their SQL types in the same order, and a Lister fills the
 * rows from the ConnectorDataSource. result runs the lister and turns any failure into an
 * SQLException. Fixed facts such as quoting, separators and versions are answered directly.
 * JdbcConnection wraps each instance in a DatabaseMetaData proxy.
 */
package DrabeTra;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The DatabaseMetaData of a connection, answered from its data source.
 */
public class JdbcMetaData {
    /**
     * Short codes for the type lists; each list must hold one entry per column name in its header
     * string.
     */
    private static final int S = Types.VARCHAR, I = Types.INTEGER, B = Types.BOOLEAN;
    /**
     * The source is taken once from the connection and serves every listing.
     */
    private final JdbcConnection connection;
    private final ConnectorDataSource source;

    JdbcMetaData(JdbcConnection connection) {
        this.connection = connection;
        this.source = connection.getDataSource();
    }

    private interface Lister {
        void list(List<Object[]> rows) throws Exception;
    }

    /**
     * All rows are gathered before the result set is built, so a listing failure leaves no partial
     * result.
     */
    private static ResultSet result(String names, int[] types, Lister lister) throws SQLException {
        List<Object[]> rows = new ArrayList<Object[]>();
        try {
            lister.list(rows);
        } catch (Exception e) {
            throw JdbcConnection.error(e);
        }
        return ResultRows.of(names.split(","), types, rows);
    }

    /**
     * A varargs helper that lets a type list be written inline.
     */
    private static int[] types(int... types) {
        return types;
    }

    /**
     * A column is reported as either nullable or not nullable, never as unknown.
     */
    private static int nullable(ColumnInfo column) {
        return column.isNullable() ? DatabaseMetaData.columnNullable : DatabaseMetaData.columnNoNulls;
    }

    public ResultSet getTables(String catalog, String schema, String table, String[] kinds) throws SQLException {
        return result("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,TABLE_TYPE,REMARKS,TYPE_CAT,TYPE_SCHEM,TYPE_NAME,SELF_REFERENCING_COL_NAME,REF_GENERATION",
            types(S, S, S, S, S, S, S, S, S, S), rows -> {
                // kinds is passed to the source unchanged; the type-related columns and
                // REF_GENERATION are always null.
                for (TableInfo info : source.getTables(catalog, schema, table, kinds))
                    rows.add(new Object[] { info.getCatalog(), info.getSchema(), info.getName(), info.getObjectKind(), info.getDescription(), null, null, null, null, null });
            });
    }

    public ResultSet getColumns(String catalog, String schema, String table, String column) throws SQLException {
        return result("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,DATA_TYPE,TYPE_NAME,COLUMN_SIZE,BUFFER_LENGTH,DECIMAL_DIGITS,NUM_PREC_RADIX,"
            + "NULLABLE,REMARKS,COLUMN_DEF,SQL_DATA_TYPE,SQL_DATETIME_SUB,CHAR_OCTET_LENGTH,ORDINAL_POSITION,IS_NULLABLE,SCOPE_CATALOG,"
            + "SCOPE_SCHEMA,SCOPE_TABLE,SOURCE_DATA_TYPE,IS_AUTOINCREMENT,IS_GENERATEDCOLUMN",
            types(S, S, S, S, I, S, I, I, I, I, I, S, S, I, I, I, I, S, S, S, S, I, S, S), rows -> {
                String lastTable = null;
                int position = 0;
                for (ColumnInfo info : source.getColumns(catalog, schema, table, column)) {
                    // Positions restart at 1 whenever the table name differs from the previous
                    // row's, so they follow the order the source gives: columns A.x, A.y, B.z get
                    // 1, 2, 1.
                    position = info.getTableName().equals(lastTable) ? position + 1 : 1;
                    lastTable = info.getTableName();
                    // COLUMN_SIZE also fills CHAR_OCTET_LENGTH and scale fills DECIMAL_DIGITS; the
                    // radix is always 10, and no column is reported as auto-increment or
                    // generated.
                    rows.add(new Object[] { info.getCatalogName(), info.getSchemaName(), info.getTableName(), info.getName(), info.getDataType(),
                        SqlTypes.getTypeName(info.getDataType()), info.getColumnSize(), null, info.getScale(), 10, nullable(info),
                        info.getDescription(), info.getDefaultValue(), null, null, info.getColumnSize(), position, info.isNullable() ? "YES" : "NO",
                        null, null, null, null, "NO", "NO" });
                }
            });
    }

    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
        return result("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,KEY_SEQ,PK_NAME", types(S, S, S, S, I, S), rows -> {
            for (PrimaryKeyInfo key : source.getPrimaryKeys(catalog, schema, table)) {
                ColumnInfo info = key.getColumn();
                // Every key is named PrimaryKey, and KEY_SEQ comes from the key's own sequence.
                rows.add(new Object[] { info.getCatalogName(), info.getSchemaName(), info.getTableName(), info.getName(), key.getSequence(), "PrimaryKey" });
            }
        });
    }

    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
        return result("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,NON_UNIQUE,INDEX_QUALIFIER,INDEX_NAME,TYPE,ORDINAL_POSITION,COLUMN_NAME,ASC_OR_DESC,"
            + "CARDINALITY,PAGES,FILTER_CONDITION", types(S, S, S, B, S, S, I, I, S, S, Types.BIGINT, Types.BIGINT, S), rows -> {
                // unique picks the unique index list; approximate is not used.
                for (IndexInfo index : unique ? source.getUniqueIndexes(catalog, schema, table) : source.getIndexes(catalog, schema, table)) {
                    ColumnInfo info = index.getColumn();
                    // TYPE is cast to int because its column is typed INTEGER while the constant
                    // is a short; every row reports ascending order.
                    rows.add(new Object[] { info.getCatalogName(), info.getSchemaName(), info.getTableName(), false, null, index.getIndexName(),
                        (int) DatabaseMetaData.tableIndexOther, index.getSequence(), info.getName(), "A", null, null, null });
                }
            });
    }

    /**
     * Shared by imported and exported keys. Each key covers one column, so KEY_SEQ is 1, and the
     * referenced table is reported in the referencing column's own catalog and schema.
     */
    private static ResultSet keys(ForeignKeyInfo[] keys) throws SQLException {
        return result("PKTABLE_CAT,PKTABLE_SCHEM,PKTABLE_NAME,PKCOLUMN_NAME,FKTABLE_CAT,FKTABLE_SCHEM,FKTABLE_NAME,FKCOLUMN_NAME,KEY_SEQ,"
            + "UPDATE_RULE,DELETE_RULE,FK_NAME,PK_NAME,DEFERRABILITY", types(S, S, S, S, S, S, S, S, I, I, I, S, S, I), rows -> {
                for (ForeignKeyInfo key : keys) {
                    ColumnInfo info = key.getColumn();
                    rows.add(new Object[] { info.getCatalogName(), info.getSchemaName(), key.getReferencedTable(), key.getReferencedColumn(),
                        info.getCatalogName(), info.getSchemaName(), info.getTableName(), info.getName(), 1, DatabaseMetaData.importedKeyNoAction,
                        DatabaseMetaData.importedKeyNoAction, null, null, DatabaseMetaData.importedKeyNotDeferrable });
                }
            });
    }

    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
        try {
            // The source is called before result runs, so its failure is converted here.
            return keys(source.getImportedKeys(catalog, schema, table));
        } catch (Exception e) {
            throw JdbcConnection.error(e);
        }
    }

    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
        try {
            return keys(source.getExportedKeys(catalog, schema, table));
        } catch (Exception e) {
            throw JdbcConnection.error(e);
        }
    }

    public ResultSet getProcedures(String catalog, String schema, String procedure) throws SQLException {
        return result("PROCEDURE_CAT,PROCEDURE_SCHEM,PROCEDURE_NAME,RESERVED1,RESERVED2,RESERVED3,REMARKS,PROCEDURE_TYPE,SPECIFIC_NAME",
            types(S, S, S, S, S, S, S, Types.SMALLINT, S), rows -> {
                // PROCEDURE_TYPE is cast to short to match its SMALLINT column, and the name
                // doubles as SPECIFIC_NAME.
                for (ProcedureInfo info : source.getProcedures(catalog, schema, procedure))
                    rows.add(new Object[] { info.getCatalog(), info.getSchema(), info.getName(), null, null, null, info.getDescription(),
                        (short) DatabaseMetaData.procedureReturnsResult, info.getName() });
            });
    }

    public ResultSet getProcedureColumns(String catalog, String schema, String procedure, String column) throws SQLException {
        return result("PROCEDURE_CAT,PROCEDURE_SCHEM,PROCEDURE_NAME,COLUMN_NAME,COLUMN_TYPE,DATA_TYPE,TYPE_NAME,PRECISION,LENGTH,SCALE,RADIX,"
            + "NULLABLE,REMARKS,COLUMN_DEF,SQL_DATA_TYPE,SQL_DATETIME_SUB,CHAR_OCTET_LENGTH,ORDINAL_POSITION,IS_NULLABLE,SPECIFIC_NAME",
            types(S, S, S, S, Types.SMALLINT, I, S, I, I, Types.SMALLINT, Types.SMALLINT, Types.SMALLINT, S, S, I, I, I, I, S, S), rows -> {
                String lastProcedure = null;
                int position = 0;
                // All columns of the matching procedures are fetched and positions are counted
                // before the column pattern is applied, so a match keeps its place among all the
                // columns. With columns a, b and c and the pattern c, the one row has position 3.
                for (ProcedureColumnInfo info : source.getProcedureColumns(catalog, schema, procedure, 0)) {
                    position = info.getTableName().equals(lastProcedure) ? position + 1 : 1;
                    lastProcedure = info.getTableName();
                    if (ConnectorDataSource.matches(column, info.getName()))
                        rows.add(new Object[] { info.getCatalogName(), info.getSchemaName(), info.getTableName(), info.getName(), (short) info.getKind(),
                            info.getDataType(), SqlTypes.getTypeName(info.getDataType()), info.getColumnSize(), info.getColumnSize(), (short) info.getScale(),
                            (short) 10, (short) nullable(info), info.getDescription(), info.getDefaultValue(), null, null, info.getColumnSize(), position,
                            info.isNullable() ? "YES" : "NO", info.getTableName() });
                }
            });
    }

    public ResultSet getSchemas() throws SQLException {
        return getSchemas(null, null);
    }

    public ResultSet getSchemas(String catalog, String schema) throws SQLException {
        return result("TABLE_SCHEM,TABLE_CATALOG", types(S, S), rows -> {
            for (SchemaInfo info : source.getSchemas(catalog, schema, null))
                rows.add(new Object[] { info.getName(), info.getCatalog() });
        });
    }

    public ResultSet getCatalogs() throws SQLException {
        return result("TABLE_CAT", types(S), rows -> {
            for (CatalogInfo info : source.getCatalogs())
                rows.add(new Object[] { info.getName() });
        });
    }

    public ResultSet getTableTypes() throws SQLException {
        return result("TABLE_TYPE", types(S), rows -> {
            // Only TABLE and VIEW are offered, whatever the source holds.
            rows.addAll(Arrays.asList(new Object[] { "TABLE" }, new Object[] { "VIEW" }));
        });
    }

    public Connection getConnection() {
        return connection.getProxy();
    }

    public String getURL() {
        return connection.getUrl();
    }

    public String getDatabaseProductName() {
        // The source's product name and version also serve as the driver's name and version.
        return source.getProductName();
    }

    public String getDatabaseProductVersion() {
        return source.getDriverVersion();
    }

    public String getDriverName() {
        return source.getProductName();
    }

    public String getDriverVersion() {
        return source.getDriverVersion();
    }

    public int getDriverMajorVersion() {
        // Matches JdbcDriver.getMajorVersion.
        return 1;
    }

    public int getJDBCMajorVersion() {
        return 4;
    }

    public String getIdentifierQuoteString() {
        // Names are quoted with double quotes and joined as catalog.schema.table, catalog first,
        // which agrees with isCatalogAtStart.
        return "\"";
    }

    public String getCatalogSeparator() {
        return ".";
    }

    public String getSearchStringEscape() {
        // A backslash escapes % and _ in the pattern arguments of the listing methods.
        return "\\";
    }

    public String getSQLKeywords() {
        return "";
    }

    public String getExtraNameCharacters() {
        return "";
    }

    public String getSchemaTerm() {
        return "schema";
    }

    public String getCatalogTerm() {
        return "catalog";
    }

    public String getProcedureTerm() {
        return "procedure";
    }

    public boolean isCatalogAtStart() {
        return true;
    }

    public boolean allTablesAreSelectable() {
        // Every table is claimed selectable, and mixed-case names are stored as given.
        return true;
    }

    public boolean supportsMixedCaseQuotedIdentifiers() {
        return true;
    }

    public boolean storesMixedCaseIdentifiers() {
        return true;
    }

    public boolean supportsResultSetType(int type) {
        // Only forward-only and scroll-insensitive result sets are reported as supported.
        return type == ResultSet.TYPE_FORWARD_ONLY || type == ResultSet.TYPE_SCROLL_INSENSITIVE;
    }
}
