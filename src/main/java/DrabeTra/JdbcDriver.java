/*
 * Registers itself with DriverManager when the class loads and turns a matching URL into a
 * JdbcConnection whose settings come from parse. For a URL without the prefix, connect returns
 * null so DriverManager can try other drivers.
 */
package DrabeTra;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The JDBC driver. It takes URLs jdbc:drabetra:Key1=Value1;Key2=Value2;... whose settings are
 * joined with the given properties (the URL's win) into one connection's settings.
 */
public class JdbcDriver implements Driver {
    public static final String PREFIX = "jdbc:drabetra:";

    static {
        try {
            DriverManager.registerDriver(new JdbcDriver());
        } catch (SQLException e) {
            // A failed registration makes loading the class fail.
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        // The prefix is compared without regard to case, so JDBC:DRABETRA: is accepted too; a URL
        // shorter than the prefix is refused.
        return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length());
    }

    /**
     * The settings of a URL and its properties; a URL's setting replaces a property of its name in
     * any case.
     */
    static Properties parse(String url, Properties info) {
        Properties settings = new Properties();
        if (info != null)
            settings.putAll(info);
        for (String pair : url.substring(PREFIX.length()).split(";")) {
            // Only the first = splits a pair, so a value may hold = but never ;. A pair with no
            // name or no = is skipped, so user=a;Timeout= 30 ;x gives user a and Timeout 30.
            int equals = pair.indexOf('=');
            if (equals > 0) {
                String name = pair.substring(0, equals).trim();
                // Dropping every key equal to this one in any case keeps a property User from
                // surviving next to a URL setting user.
                settings.keySet().removeIf(key -> name.equalsIgnoreCase(key.toString().trim()));
                settings.setProperty(name, pair.substring(equals + 1).trim());
            }
        }
        return settings;
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url))
            return null;
        return new JdbcConnection(url, new ConnectionSettings(parse(url, info))).getProxy();
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("getParentLogger is not supported.");
    }
}
