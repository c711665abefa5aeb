package DrabeTra;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The attributes of a column as name/value pairs, for a copy of the column.
 */
public final class ColumnProperties {
    /**
     * One two-element array per property, name first, in the map's iteration order.
     */
    public static List<String[]> from(ColumnDescriptor column) {
        List<String[]> pairs = new ArrayList<String[]>();
        for (Map.Entry<String, String> entry : column.getProperties().entrySet())
            pairs.add(new String[] { entry.getKey(), entry.getValue() });
        return pairs;
    }
}
