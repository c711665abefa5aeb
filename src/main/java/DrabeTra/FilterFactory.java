package DrabeTra;

import java.sql.Types;

/**
 * Which comparisons the web API can filter a field of a type with.
 */
public final class FilterFactory {
    /**
     * A data-extension field's other:filters: booleans =, != only, others every comparison and IN.
     */
    public static String create(int type, boolean key) {
        return type == Types.BOOLEAN ? "=,!=" : "=,!=,<,<=,>,>=,IN";
    }

    public static boolean isUnsupported(int type, ComparisonOp op) {
        // Tests op against the list that create gives a non-key field of the type.
        return !ConditionResolver.isOperatorSupported(create(type, false), op);
    }

    /**
     * A SOAP filter: LIKE on text only, booleans by = and != only, no IS or CONTAINS.
     */
    public static boolean isCompatible(int type, ComparisonOp op) {
        // IS, IS NOT and CONTAINS never pass, whatever the type.
        if (op == ComparisonOp.IS || op == ComparisonOp.IS_NOT || op == ComparisonOp.CONTAINS)
            return false;
        if (type == Types.BOOLEAN)
            return op == ComparisonOp.EQUAL || op == ComparisonOp.NOT_EQUAL;
        // Any other operator passes on a non-boolean type. LIKE passes only on VARCHAR, so LIKE on
        // a DATE column fails.
        return op != ComparisonOp.LIKE || type == Types.VARCHAR;
    }

    /**
     * A comparison of a date or date-time column.
     */
    public static boolean isDateCompatible(int type, ComparisonOp op) {
        // LIKE never passes here, since a DATE or TIMESTAMP column is not VARCHAR either.
        return (type == Types.DATE || type == Types.TIMESTAMP) && op != ComparisonOp.LIKE && isCompatible(type, op);
    }
}
