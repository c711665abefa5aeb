/*
 * Callback receiving a MetaRecord; handle may throw any checked exception.
 */
package DrabeTra;

public interface MetaRecordHandler {
    public void handle(MetaRecord metaRecord) throws Exception;
}
