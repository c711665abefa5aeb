package DrabeTra;

/**
 * Supplies the Oracle JDBC driver class name and creates fresh instances.
 */
class OracleDriverInfo extends BaseDriverInfo {

	@Override
	public String getDriverClassName() {
		return "oracle.jdbc.driver.OracleDriver";
	}

	@Override
	public DriverInfo newInstance() {
		return new OracleDriverInfo();
	}
}
