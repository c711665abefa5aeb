package DrabeTra;

public interface ErrorSink {

	void onError(int errorCode, String message);
	
	/**
	 * Reports progress as a size and progress value alongside errors.
	 */
	void onProgress(long size, int progress);
}
