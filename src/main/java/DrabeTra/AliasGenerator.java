package DrabeTra;

import java.util.Map;
import java.util.TreeMap;

/**
 * Gives the alias that references to a FROM item are qualified with; the same item always gets
 * the same alias.
 */
public class AliasGenerator {
    /**
     * Keys ignore case, so "Orders" and "ORDERS" share one entry, under the first spelling seen.
     */
    private final Map<String, String> aliases = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public String aliasFor(ColumnRef ref) {
        // The alias is the name itself as first seen.
        return aliases.computeIfAbsent(ref.getName(), name -> name);
    }
}
