package DrabeTra;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Converts a value to the Java type of a java.sql.Types code: text from the web API to numbers,
 * booleans, dates and times, and numbers to text. Null stays null; text that does not parse is an
 * error.
 */
public class ValueConverter {
    /**
     * The class has no state, so this one instance serves every caller.
     */
    public static final ValueConverter INSTANCE = new ValueConverter();

    /**
     * sourceType is the value's java.sql.Types code, or -1 when it is not known. format is not
     * needed: DateValue reads every form of date the web API writes.
     */
    public Object convert(Object value, int targetType, int sourceType, String format) throws BaseRestException {
        // -99 is the unknown type, as in TypeMapper, so the value is returned as it came.
        if (value == null || targetType == -99)
            return value;
        try {
            switch (targetType) {
                case Types.INTEGER:
                case Types.SMALLINT:
                case Types.TINYINT:
                    // intValueExact throws on a fraction or an out-of-range value, such as "2.5"
                    // or "3000000000", which ends in the conversion error below.
                    return value instanceof Integer ? value : Integer.valueOf(number(value).intValueExact());
                case Types.BIGINT:
                    return value instanceof Long ? value : Long.valueOf(number(value).longValueExact());
                case Types.DOUBLE:
                case Types.FLOAT:
                case Types.REAL:
                    // doubleValue never throws; digits beyond a double's precision are lost.
                    return value instanceof Double ? value : Double.valueOf(number(value).doubleValue());
                case Types.DECIMAL:
                case Types.NUMERIC:
                    return number(value);
                case Types.BOOLEAN:
                case Types.BIT:
                    return value instanceof Boolean ? value : bool(value);
                case Types.TIMESTAMP:
                    return value instanceof Timestamp ? value : Timestamp.from(date(value).toInstant());
                case Types.DATE:
                    return value instanceof java.sql.Date ? value : new java.sql.Date(date(value).toDate().getTime());
                case Types.TIME:
                    return value instanceof java.sql.Time ? value : new java.sql.Time(date(value).toDate().getTime());
                case Types.VARCHAR:
                case Types.CHAR:
                case Types.LONGVARCHAR:
                case Types.NVARCHAR:
                    return text(value);
                default:
                    return value;
            }
        } catch (BaseRestException e) {
            // Errors already in the API's form, such as a DateValue parse failure, pass through
            // unchanged.
            throw e;
        } catch (RuntimeException e) {
            // ArithmeticException, NumberFormatException and bool's IllegalArgumentException all
            // become this one message naming the value and the target type.
            throw RestErrors.create("Cannot convert '{0}' to {1}.", value, SqlTypes.getTypeName(targetType));
        }
    }

    static BigDecimal number(Object value) {
        if (value instanceof BigDecimal)
            return (BigDecimal) value;
        if (value instanceof Boolean)
            return ((Boolean) value) ? BigDecimal.ONE : BigDecimal.ZERO;
        // Trimming lets " 42 " parse, which BigDecimal would reject with the spaces.
        return new BigDecimal(value.toString().trim());
    }

    /**
     * true, false, 1 or 0; a JSON object (such as the journey a send definition belongs to)
     * counts as true.
     */
    private static Boolean bool(Object value) {
        String text = value.toString().trim();
        // The test runs after trim, so whitespace before '{' still counts as true.
        if (text.equalsIgnoreCase("true") || text.equals("1") || text.startsWith("{"))
            return Boolean.TRUE;
        if (text.equalsIgnoreCase("false") || text.equals("0"))
            return Boolean.FALSE;
        // Anything else, such as "yes" or an empty text, fails; convert turns it into a conversion
        // error.
        throw new IllegalArgumentException(text);
    }

    private static DateValue date(Object value) throws BaseRestException {
        if (value instanceof java.util.Date)
            return new DateValue(((java.util.Date) value).toInstant());
        return DateValue.parse(value.toString());
    }

    static String text(Object value) {
        // 1.500 gives "1.5" and 1E+3 gives "1000", never exponent form.
        if (value instanceof BigDecimal)
            return ((BigDecimal) value).stripTrailingZeros().toPlainString();
        // Only whole, finite doubles lose their ".0": 3.0 gives "3" and 1e20 gives
        // "100000000000000000000" rather than "1.0E20". NaN fails the rint test and 2.5 keeps
        // toString.
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value) && !Double.isInfinite((Double) value))
            return BigDecimal.valueOf((Double) value).stripTrailingZeros().toPlainString();
        return value.toString();
    }
}
