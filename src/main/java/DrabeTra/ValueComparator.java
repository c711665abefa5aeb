/*
 * Orders names by the Integer each one maps to in the given map; the map's keys become the name
 * list in key-set iteration order.
 */
package DrabeTra;

import java.util.HashMap;
import java.util.Iterator;

public class ValueComparator extends NameComparator {
    HashMap valueMap = null;

    public ValueComparator(HashMap map) {
        super(new String[0]);
        Iterator keys = map.keySet().iterator();
        while (keys.hasNext()) {
            names.add((String) keys.next());
        }
        valueMap = map;
    }

    protected String getLabel(String name) {
        // Every name gets a null label.
        return null;
    }

    public int compareValues(String first, String second) {
        // Both names must be keys holding Integer values; otherwise the cast fails with
        // ClassCastException or unboxing fails with NullPointerException.
        int thisValue = ((Integer) valueMap.get(first)).intValue();
        int thatValue = ((Integer) valueMap.get(second)).intValue();
        if (thisValue > thatValue)
            return 1;
        if (thisValue < thatValue)
            return -1;
        return 0;
    }

    @Override
    protected String getLabel(Object object) {
        return getLabel((String) object);
    }

    @Override
    public int compare(Object first, Object second) {
        return compareValues((String) first, (String) second);
    }
}
