/*
 * Holds the state of one chunk as public fields with no behavior of their own: byte arrays, offset
 * and length, timing values and index data. The complete flag starts true and lastIndex starts at
 * -1.
 */
package DrabeTra;

public class ChunkState {
  public byte[]   buffer     = null;
  public byte[]   iv        = null;
  public byte[]   salt      = null;
  public byte[]   digest     = null;
  public int     offset     = 0;
  public int     length     = 0;
  public boolean complete    = true;
  public long   startTime   = 0;
  public long   endTime     = 0;
  public long[]   timestamps = null;
  public long[]   marks      = null;
  public byte[]   extra   = null;
  public int[]   indexes    = null;
  public int     count       = 0;
  public int     lastIndex   = -1;
}
