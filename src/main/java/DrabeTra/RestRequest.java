package DrabeTra;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What an operation asks the web API: the URL, the verb, where the rows sit in the JSON response
 * (an XPath such as /json/items) and, by column, the path of each column's value in a row.
 */
public class RestRequest {
    private String url;
    /**
     * The defaults are a GET whose rows are the whole document at "/json".
     */
    private String method = "get";
    private String xpath = "/json";
    /**
     * The map keeps insertion order. Lookups use the exact column name, and addColumn with a name
     * already present replaces its path.
     */
    private final Map<String, String> columns = new LinkedHashMap<String, String>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getXPath() {
        return xpath;
    }

    public void setXPath(String xpath) {
        this.xpath = xpath;
    }

    public void setResultPath(String xpath) {
        setXPath(xpath);
    }

    public void addColumn(String name, String path) {
        columns.put(name, path);
    }

    public Map<String, String> getColumns() {
        return columns;
    }
}
