/*
 * Reads an optional boolean and then an optional integer from one sequence; a field absent from
 * the input keeps its default, false or -1.
 */
package DrabeTra;

class FlagAndCountMessage {
    public boolean enabled = false;

    public int count = -1;

    public void readFrom(ProtoReader reader) {
        reader.readSequenceStart();
        if (reader.hasNext()) {
            this.enabled = reader.readBoolean();
        }
        if (reader.hasNext()) {
            this.count = reader.readInteger();
        }
        reader.readSequenceEnd();
    }
}
