package DrabeTra;

/**
 * What is known of another database's JDBC driver.
 */
public interface DriverInfo {
    String getDriverClassName();

    DriverInfo newInstance();
}
