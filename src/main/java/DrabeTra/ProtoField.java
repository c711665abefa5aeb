/*
 * A named byte value that reads and writes itself as a string followed by bytes, between the begin
 * and end markers, so read must keep write's order. Equality and hashCode both use the name and
 * the array contents, which keeps them consistent.
 */
package DrabeTra;

class ProtoField
{
  public String name = "";
  public byte[] value = EmptyBytes.EMPTY;


  public void read (ProtoReader reader)
  {
    reader.begin();
    name = reader.readString();
    value = reader.readBytes();
    reader.end();
  }


  public void write (ProtoWriter writer)
  {
    writer.begin();
    writer.writeString(name);
    writer.writeBytes(value);
    writer.end();
  }


  @Override
  public boolean equals (Object that)
  {
    return that instanceof ProtoField && name.equals(((ProtoField) that).name)
        && java.util.Arrays.equals(value, ((ProtoField) that).value);
  }


  @Override
  public int hashCode ()
  {
    return name.hashCode() * 31 + java.util.Arrays.hashCode(value);
  }
}
