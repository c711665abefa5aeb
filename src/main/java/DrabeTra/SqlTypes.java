package DrabeTra;

import java.sql.Types;

/**
 * Maps the scripts' xs:type names to java.sql.Types codes and back.
 */
public final class SqlTypes {
    /**
     * The three arrays run in parallel: index i of NAMES, CODES and SIZES describes one type, so a
     * new type is added to all three at the same place.
     */
    private static final String[] NAMES = { "string", "integer", "long", "double", "decimal", "boolean", "datetime", "date", "time", "float", "binary" };
    private static final int[] CODES = { Types.VARCHAR, Types.INTEGER, Types.BIGINT, Types.DOUBLE, Types.DECIMAL, Types.BOOLEAN, Types.TIMESTAMP, Types.DATE, Types.TIME, Types.REAL, Types.VARBINARY };
    private static final int[] SIZES = { 2000, 10, 19, 15, 28, 1, 26, 10, 8, 7, 2000 };

    /**
     * The code of a type name; unknown names and null are strings.
     */
    public static int typeCode(String name) {
        // "int" is taken as another name for integer, yet getTypeName still gives back "integer".
        if ("int".equalsIgnoreCase(name))
            return Types.INTEGER;
        for (int i = 0; i < NAMES.length; i++)
            if (NAMES[i].equalsIgnoreCase(name))
                return CODES[i];
        return Types.VARCHAR;
    }

    public static String getTypeName(int code) {
        for (int i = 0; i < CODES.length; i++)
            if (CODES[i] == code)
                return NAMES[i];
        return "string";
    }

    /**
     * The column size a type has when its script gives none.
     */
    public static int defaultSize(int code) {
        for (int i = 0; i < CODES.length; i++)
            if (CODES[i] == code)
                return SIZES[i];
        return 2000;
    }
}
