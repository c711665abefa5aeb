/*
 * Frames outgoing payloads with a two-byte length prefix and record headers, and reassembles
 * incoming length-prefixed chunks before handing each complete one to the settings. sendBytes
 * reads the key and index from the settings on every call. On the first send, while not connected,
 * it writes the settings' header and sub-header fields first. Once connected, it writes a closing
 * and an opening record header whenever that key or index changes. Incoming data arrives through
 * receive and is collected in pending, one buffer per "key:index" of the stream's current key and
 * index. The other handler callbacks pass errors, strings and payloads to the listener when one
 * was given, and pass ready, close and reset to the base stream.
 */
package DrabeTra;

import java.util.Hashtable;

class ChunkedControl extends ControlStream implements ControlHandler {

  private ControlSettings settings  = null;
  private ControlListener listener  = null;
  private Hashtable pending   = new Hashtable();
  private boolean   active    = false;

  public ChunkedControl( Object listener, Object output, ControlSettings settings ) {
    super( null, output );
    this.settings = settings;
    if ( listener instanceof ControlListener ) {
      this.listener = ( ControlListener ) listener;
    }
    // Settings version 2 puts the base stream into compatibility mode once, at construction.
    if ( this.settings.getVersion() == 2 ) {
      setCompatibilityMode( true );
    }
  }

  @Override
  public boolean isActive() {
    return(this.active);
  }

  @Override
  public void setActive( boolean active ) {
    // Activating a control that is already active throws error 104. Any other call writes the
    // channel byte, sets the flag and drops all partly received chunks.
    if ( this.isActive() && active ) {
      throw new ControlException( 104, "Control is already Active." );
    }
    else {
      this.writeByte( this.settings.getChannel() );
      this.active = active;
      this.pending   = new Hashtable();
    }
  }

  @Override
  public void sendBytes( byte[] buffer ) throws ControlException {
    if ( buffer == null || buffer.length == 0 )
      return;
    int bufferLength = buffer.length;
    String key      = settings.getKey();
    int index      = settings.getIndex();
    // Prefix the payload with its two byte length.
    buffer = ArrayUtils.concat( ArrayUtils.toBytes( bufferLength, 2 ), buffer );

    // The written length includes the prefix, so a 5-byte payload goes out as 7 bytes.
    bufferLength += 2;
    writeLength( 0 );
    if ( this.isConnected() ) {
      // A key or index change closes the current record and opens one for the new pair, which is
      // stored before the opening header is written.
      if ( !getKey().equals( key ) || getIndex() != index ) {
        writeRecordHeader( false );
        this.setKey( key );
        this.setIndex( index );
        writeRecordHeader( true );
      }
    }
    else {
      // Not connected yet, so the two header fields go out before the first record header.
      writeField( settings.getHeader() );
      writeField( settings.getSubHeader() );
      this.setKey( key );
      this.setIndex( index );
      writeRecordHeader( true );
    }
    writeBytes( buffer, 0, bufferLength );
  }

  private void writeRecordHeader( boolean isFirst ) {
    writeByte( 60 );
    writeFlag( isFirst );
    writeByte( settings.getChannel() );
  }

  private void appendChunk( byte[] bytes, String key, int index ) {
    // Chunks for different keys or indexes fill separate buffers, so key a with index 3 collects
    // under "a:3".
    String mapKey = key+":"+index;
    ByteBuffer buffer = null;
    if ( !pending.containsKey( mapKey ) ) {
      buffer = new ByteBuffer();
      MapUtils.put( pending, mapKey, buffer );
    }
    else {
      buffer = ( ByteBuffer ) MapUtils.get( pending, mapKey );
    }
    buffer.append( bytes );
    // The first two bytes hold the length of the chunk.
    int    size = ArrayUtils.readUnsigned( buffer.bytes(), 0, 2 );
    // With prefix bytes 0x00 0x05 the chunk holds 5 bytes and is complete once 7 bytes have
    // arrived. Anything shorter stays buffered until a later receive adds more.
    if ( buffer.count() >= size + 2 ) {
      settings.handleChunk( ArrayUtils.copyRange( buffer.bytes(), 2, size ), key, index );
      // Only the delivered prefix and chunk are dropped, and the flush runs after each delivery.
      buffer.discard( 0, size + 2 );
      try {
      flush( false, false );
      } catch (ControlException e) {
        
      }
    }
  }

  @Override
  public void receive( byte[] data, boolean flag ) {
    // The flag argument is not used, and the data is filed under the stream's current key and
    // index.
    appendChunk( data, this.getKey(), this.getIndex() );
  }

  @Override
  public void onError( int errorCode, String message ) {
    if ( listener != null ) {
      listener.onError( errorCode, message );
    }
  }

  @Override
  public void sendString( String message ) {
    if ( listener != null ) {
      listener.onString( this.getCurrentId(), this.getIndex(), message );
    }
  }

  @Override
  public void onPayload( byte[] data, String encoding, String mimeType, String filename, boolean success[] ) {
    if ( listener != null ) {
      listener.onPayload( this.getKey(), this.getIndex(), data, encoding, mimeType, filename, success );
    }
  }

  @Override
  public void onReady() {
    super.notifyReady();
  }

  @Override
  public void onClose() {
    super.notifyClose();
  }

  @Override
  public void onReset() {
    super.notifyReset();
  }
}
