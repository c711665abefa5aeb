/*
 * Declares output callbacks for fields, rules, integers, labelled entries, character runs,
 * strings, markers and blocks, leaving the actual encoding to each implementer.
 */
package DrabeTra;

public interface BinaryWriter {
    public void writeField(String s, int len, String type);
    public void writeRule(String s, String rule, boolean signed, long maxValue, String error);
    public void writeInt(int s);
    public void writeEntry(int i, String s);
    public void writeLabel(int i, String s);
    public void writeChars(byte[] charValues, String baseType, String expansionChars, String transl, boolean[] c);
    public void writeString(String s);
    public void writeMarker(int i);
    public void writeBlock(int minSeverity, long count, int decimalDigits, byte[] s);
}
