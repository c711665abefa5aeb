package DrabeTra;

/**
 * A column of a table's index; the key columns form the primary index.
 */
public class IndexInfo extends PrimaryKeyInfo {
    private final String indexName;

    /**
     * sequence is the column's position in the index, passed on to PrimaryKeyInfo.
     */
    public IndexInfo(String indexName, ColumnInfo column, int sequence) {
        super(column, sequence);
        this.indexName = indexName;
    }

    public String getIndexName() {
        return indexName;
    }
}
