package DrabeTra;

/**
 * Result with success/failure status and optional message.
 */
public class Result
{
    private final boolean success;
    /** Optional message attached to result. */
    private final String message;
    /** True if something is wrong, but retry might be successful. Default is false. */
    private final boolean retry;

    /**
     * Return empty success Result.
     * @return Empty success Result
     */
    public static Result success()
    {
        // A success result carries no message and is never marked for retry.
        return new Result(true, null, false);
    }
    
    /**
     * Return failure Result with message.
     * @param message Failure message
     * @return Failure Result with message
     */
    public static Result failure(String message)
    {
        // A plain failure is never marked for retry.
        return failureWithRetry(message, false);
    }
    
    /**
     * Return failure Result with message and retry.
     * @param message Message attached to failure
     * @param retry True if something is wrong, but retry might be successful
     * @return Failure Result with message
     */
    public static Result failureWithRetry(String message, boolean retry)
    {
        return new Result(false, message, retry);
    }
    
    /**
     * Private, so results can only come from the factories, which keep success and retry
     * consistent.
     */
    private Result(boolean success, String message, boolean retry)
    {
        this.success = success;
        this.message = message;
        this.retry = retry;
    }

    /**
     * @return boolean of current result
     */
    public boolean isSuccess()
    {
        return success;
    }

    /**
     * @return String message of current result
     */
    public String getMessage()
    {
        return message;
    }

    /**
     * @return True if something is wrong, but retry might be successful
     */
    public boolean isRetry()
    {
        return retry;
    }
}
