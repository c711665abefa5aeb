package DrabeTra;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Orders keys by the Integer value each one maps to. Every key compared must be present in the
 * map.
 */
public class ValueComparator extends NameComparator {
    HashMap valueMap = null;

    public ValueComparator(HashMap h) {
        // The names are taken from the map's keys, so their order follows HashMap iteration order.
        super(new String[0]);
        Iterator keys = h.keySet().iterator();
        while (keys.hasNext()) {
            names.add((String) keys.next());
        }
        valueMap = h;
    }

    /**
     * No label is produced; ordering depends only on the mapped values.
     */
    protected String getLabel(String s) {
        return null;
    }

    public int compareValues(String s1, String s2) {
        int thisValue = ((Integer) valueMap.get(s1)).intValue();
        int thatValue = ((Integer) valueMap.get(s2)).intValue();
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
    public int compare(Object obj1, Object obj2) {
        return compareValues((String) obj1, (String) obj2);
    }
}
