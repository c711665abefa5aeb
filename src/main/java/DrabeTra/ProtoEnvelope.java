package DrabeTra;

// Wraps a message together with its raw payload bytes.
class ProtoEnvelope
{
  public ProtoMessage msg = new ProtoMessage();
  public byte[] payload = new byte[0];


  /**
   * The read order must mirror write(): message first, then raw payload, inside one begin/end
   * frame.
   */
  public void read (ProtoReader reader)
  {
    reader.begin();
    msg.read(reader);
    payload = reader.readRawBytes();
    reader.end();
  }


  public void write (ProtoWriter writer)
  {
    writer.begin();
    msg.write(writer);
    writer.writeRawBytes(payload);
    writer.end();
  }
}
