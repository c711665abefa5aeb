package DrabeTra;

public interface ErrorSink {

	void onError(int errorCode, String message);
	
	/**
	 * Reports progress as the bytes done and their percentage of the whole.
	 */
	void onProgress(long bytes, int percent);
}
