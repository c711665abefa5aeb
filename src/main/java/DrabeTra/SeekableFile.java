/*
 * Describes a file that can be skipped through, positioned, sized and checked for open,
 * end-of-file and ready state, with positions and sizes as int.
 */
package DrabeTra;

public interface SeekableFile
{
  public boolean skip(int offset) throws Exception;

  public int position() throws Exception;

  public void seek(int pos) throws Exception;

  public int size() throws Exception;

  public boolean isOpen() throws Exception;

  public boolean isEof() throws Exception;

  public boolean isReady();
}
