/*
 * Declares a public clone, returning Object, for copyable types.
 */
package DrabeTra;

public interface Copyable {

    Object clone();
}
