package DrabeTra;

class ProtoField
{
  public String name = "";
  public byte[] value = EmptyBytes.EMPTY;


  /**
   * The read order must mirror write(): name, then value.
   */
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
}
