package DrabeTra;

/**
 * Maps a computed value's type code to the java.sql.Types code of its result column; an unknown
 * type (0 or -99) is text.
 */
public final class TypeMapper {
    public static int toSqlType(int type) {
        // Every other code is taken as a java.sql.Types code already and passes through unchanged.
        return type == 0 || type == -99 ? java.sql.Types.VARCHAR : type;
    }
}
