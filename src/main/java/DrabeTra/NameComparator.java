package DrabeTra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Comparator;

/**
 * Orders objects by where their label stands in a list of names; labels not in it come first.
 */
public abstract class NameComparator implements Comparator<Object> {
    protected List<String> names;

    protected NameComparator(String[] names) {
        // Copied, so later changes to the caller's array have no effect here.
        this.names = new ArrayList<String>(Arrays.asList(names));
    }

    protected abstract String getLabel(Object object);

    @Override
    public int compare(Object a, Object b) {
        // A label not in the list has index -1, so it sorts before every listed name. Labels match
        // with equals, so case counts, and a repeated name counts at its first position.
        return Integer.compare(names.indexOf(getLabel(a)), names.indexOf(getLabel(b)));
    }
}
