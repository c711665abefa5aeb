package DrabeTra;

public interface Finishable {
  void finish();
}
