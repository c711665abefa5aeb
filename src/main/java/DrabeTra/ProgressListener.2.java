package DrabeTra;

/**
 * Listens for progress notifications.
 */
public interface ProgressListener
{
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
