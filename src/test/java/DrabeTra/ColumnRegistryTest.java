/*
 * Checks that ColumnRegistry finds an option by its short name with one dash or its long name with
 * two, answers contains for the bare long name, and returns null for a name it does not hold.
 */
package DrabeTra;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ColumnRegistryTest {
    @Test
    void findsAnOptionByItsShortAndLongName() {
        CommandOption file = new CommandOption("f", "file", 1, "The file.");
        ColumnRegistry registry = new ColumnRegistry().add(new CommandOption("v", "Verbose.")).add(file);
        assertSame(file, registry.find("-f"));
        assertSame(file, registry.find("--file"));
        assertTrue(registry.contains("file"));
        assertNull(registry.find("--other"));
    }
}
