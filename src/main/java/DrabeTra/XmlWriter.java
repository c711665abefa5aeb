package DrabeTra;

import java.sql.Types;
import java.util.List;

/**
 * Writes the parts of SOAP requests: a column as a retrieved Properties entry, a filter value, a
 * written field.
 */
public final class XmlWriter {
    /**
     * A Properties entry for the column (by its internal name), once; pseudo columns are not read.
     */
    public static void writeColumn(StringBuilder xml, ColumnInfo column, List<String> seen) {
        // Names are compared normalized, so two spellings of one column write a single entry.
        if (column == null || column.getProperty("pseudo") != null || seen.contains(StringUtils.normalizeName(column.getName())))
            return;
        seen.add(StringUtils.normalizeName(column.getName()));
        xml.append("<Properties>").append(escape(JsonRequestBuilder.getInternalName(column))).append("</Properties>");
    }

    /**
     * A filter value: a DateValue for a date column, else a Value.
     */
    public static void appendValue(ValueHolder column, String value, StringBuilder xml) throws BaseRestException {
        // Only TIMESTAMP and DATE columns take DateValue; a TIME column goes as Value.
        boolean date = column.getColumn().getTypeCode() == Types.TIMESTAMP || column.getColumn().getTypeCode() == Types.DATE;
        String tag = date ? "DateValue" : "Value";
        xml.append('<').append(tag).append('>').append(escape(date ? formatValue(column.getColumn(), value) : value)).append("</").append(tag).append('>');
    }

    /**
     * A date as the web API's XML writes it (a time the filter wrote with its zone name UTC too).
     */
    public static String formatValue(ColumnInfo column, String value) throws BaseRestException {
        // Only a UTC at the very end is replaced; the output carries an offset, Z for zero.
        return value == null ? null : DateValue.parse(value.replaceFirst("UTC$", "Z"), false, true).format("yyyy-MM-dd'T'HH:mm:ssXXX");
    }

    public static void writeField(XmlSink writer, ColumnInfo column, String prefix, String name, String value) throws BaseRestException {
        writer.write(prefix + "/" + name, value);
    }

    static String escape(String text) {
        // null writes nothing; & goes first so the other escapes keep their own &. Apostrophes are
        // left as they are.
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
