package DrabeTra;

/**
 * Keyset paging: the token "more" asks for the rows after the last key value read.
 */
public class KeysetPageProvider extends PageProvider {
    private String keyColumn;
    /**
     * lastKey stays null until setLastKey is called, so the first page has nothing to start after.
     */
    private String lastKey;

    public void setKeyColumn(String keyColumn) {
        this.keyColumn = keyColumn;
    }

    public String getKeyColumn() {
        return keyColumn;
    }

    public void setLastKey(String lastKey) {
        this.lastKey = lastKey;
    }

    public String getLastKey() {
        return lastKey;
    }
}
