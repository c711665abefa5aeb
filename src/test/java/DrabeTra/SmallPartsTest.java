/*
 * Checks two small helpers: sorting keys with a comparator built on their map values, and a
 * handler registry whose resolve runs the handler registered under its current name, or returns
 * the node unchanged when no handler has that name.
 */
package DrabeTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class SmallPartsTest {
    @Test
    void valueComparatorOrdersKeysByTheirValues() {
        List<String> keys = new ArrayList<String>(List.of("a", "b", "c"));
        // Values a=3, b=1, c=2 put the keys in ascending value order: b (1), c (2), a (3).
        keys.sort(new ValueComparator(new HashMap<String, Integer>(Map.of("a", 3, "b", 1, "c", 2))));
        assertEquals(List.of("b", "c", "a"), keys);
    }

    @Test
    void namedHandlerSupportDispatchesByTheCurrentNameOrLeavesTheNode() {
        String[] name = { "upper" };
        NamedHandlerSupport support = new NamedHandlerSupport() {
            protected String currentName() {
                return name[0];
            }

            public void clear() {
            }
        };
        support.init(null);
        support.registerHandler("upper", node -> "handled");
        Node node = new Node() {
        };
        assertEquals("handled", support.resolve(node));
        name[0] = "other";
        assertSame(node, support.resolve(node));
    }
}
