package DrabeTra;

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
}
