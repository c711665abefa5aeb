/*
 * Extends DataSource and declares no members of its own.
 */
package DrabeTra;

public interface ExtendedSource extends DataSource {
}
