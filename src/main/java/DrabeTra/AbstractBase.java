/*
 * Declares an empty abstract base class with no fields or methods, so subclasses inherit only the
 * behaviour of Object.
 */
package DrabeTra;

public abstract class AbstractBase {
}
