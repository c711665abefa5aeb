/*
 * Output interface for formatted text: flags, value lists, padded and fixed-width fields, records,
 * byte columns, tables, pairs, lines and record counts. How each is encoded is left to the
 * implementer.
 */
package DrabeTra;

public interface ValueWriter {
    public void writeFlag(String s, boolean show);
    public void writeFlags(String s, boolean[] columns);
    public void writeValues(String s, int numVals, String type);
    public void writeFlagsAt(String s, int pos, boolean[] trail);
    public void writePadded(String s, int padding, String alignment);
    public void write(String s);
    public void writeFixed(String s, int width, String body);
    public void writeRecord(String s1, int rec, String s2, String s3);
    public void writeBytes(String s1, byte[] columns, String s2, String s3, String s4, boolean[] b);
    public void writeTable(String s1, String s2, String s3, int[] intData, String[] intCols, String[] stringCols, String[] stringData);
    public void writePair(String s1, String s2);
    public void writeLine(String s);
    public void writeCount(String s, long numRecords, byte[] numRows);
}
