package DrabeTra;

/**
 * The type of a computed value: its type code, size, precision and scale.
 */
public class TypeInfo {
    /**
     * Text of any length, for values whose type is not known.
     */
    public static final TypeInfo DEFAULT = new TypeInfo(java.sql.Types.VARCHAR, 2000, 0, 0);
    public final int dataType;
    public final int size;
    public final int precision;
    public final int scale;

    public TypeInfo(int dataType, int size, int precision, int scale) {
        this.dataType = dataType;
        this.size = size;
        this.precision = precision;
        this.scale = scale;
    }

    /**
     * The type of a value computed at run time.
     */
    static TypeInfo of(Object value) {
        // Integer and Long are tested before Number so they get INTEGER and BIGINT. Other numbers
        // get DECIMAL, and null or anything unmatched gets VARCHAR.
        int type = value instanceof Integer ? java.sql.Types.INTEGER : value instanceof Long ? java.sql.Types.BIGINT
            : value instanceof Number ? java.sql.Types.DECIMAL : value instanceof Boolean ? java.sql.Types.BOOLEAN
            : value instanceof java.sql.Timestamp ? java.sql.Types.TIMESTAMP : java.sql.Types.VARCHAR;
        // VARCHAR reuses the shared DEFAULT of size 2000. Other types use the default size as both
        // size and precision, with scale 0.
        return type == java.sql.Types.VARCHAR ? DEFAULT : new TypeInfo(type, SqlTypes.defaultSize(type), SqlTypes.defaultSize(type), 0);
    }
}
