package DrabeTra;

/**
 * The base of the DriverInfos.
 */
public abstract class BaseDriverInfo implements DriverInfo {
}
