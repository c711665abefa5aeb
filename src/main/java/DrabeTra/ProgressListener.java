package DrabeTra;

/**
 * Listens for progress notifications.
 */
public interface ProgressListener {
  void onStatus(int mode, String path);

  void onData(byte[] data);

  void onDetail(
    int type,
    String name,
    int size,
    String text,
    String hex,
    String url,
    int line
  );

  /**
   * Notifies a progress listener that some progress has occured.
   * 
   * @param id
   *            The id of the item being processed.
   * @param progress
   *            The progress on the current item.
   */
  public void onProgress(int id, String progress);
}
