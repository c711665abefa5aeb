/*
 * Supplies a set of names as a String array.
 */
package DrabeTra;

public interface NameProvider {

    String[] getNames();
}
