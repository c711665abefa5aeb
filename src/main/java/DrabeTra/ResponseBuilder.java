package DrabeTra;

/**
 * The body of a write request, and where its response holds the written rows: the XPath of the
 * rows, their repeated element's tag and the entry that holds each row's key.
 */
public class ResponseBuilder {
    /**
     * These fields are package-private and read directly by classes in this package. Each is null
     * until set.
     */
    String body;
    String rowTag;
    String xpath;
    String entryKey;

    public void setBody(String body) {
        this.body = body;
    }

    public void setRowTag(String rowTag) {
        this.rowTag = rowTag;
    }

    public void setXPath(String xpath) {
        this.xpath = xpath;
    }

    public void setEntryKey(String entryKey) {
        this.entryKey = entryKey;
    }
}
