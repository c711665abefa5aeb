package DrabeTra;

/**
 * Takes the values of an XML request by element path (a/b[0]/c).
 */
public interface XmlSink {
    /**
     * path names the element, such as prefix/name from XmlWriter.writeField.
     */
    void write(String path, String value) throws BaseRestException;
}
