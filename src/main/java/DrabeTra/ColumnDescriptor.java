package DrabeTra;

import java.util.Map;

/**
 * What describes a column beyond its type: the attributes it was declared with.
 */
public interface ColumnDescriptor {
    /**
     * The attribute names and their string values, as declared.
     */
    Map<String, String> getProperties();
}
