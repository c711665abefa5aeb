/*
 * SqlDialect for Oracle, set up with a new SqlFormatter and the ORACLE option set.
 */
package DrabeTra;

class OracleDialect extends SqlDialect {
    public OracleDialect() {
        super(new SqlFormatter());
        setOptions(DialectOptions.ORACLE.getValue());
    }

    @Override
    public String getName() {
        return "Oracle";
    }

    @Override
    public SqlDialect copy() {
        return new OracleDialect();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // clone builds a brand-new dialect, so options changed after construction are not carried
        // over.
        return copy();
    }
}
