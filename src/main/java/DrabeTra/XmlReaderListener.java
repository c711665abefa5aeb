package DrabeTra;

/**
 * A listener of XmlReaderAdapter: the reader's events under the name its users see.
 */
public interface XmlReaderListener extends XmlReaderEvents {
}
