/*
 * Runs an attempt repeatedly, letting a policy supply the next input after each result, and
 * returns the last result.
 */
package app.retry;

public final class RetryUtils {
    public static <TInput, TResult, TException extends Throwable> TResult retryUntil(int retryTimes,
            TInput input,
            Attempt<TInput, TResult, TException> attempt, RetryPolicy<TInput, TResult> policy)
            throws TException {
        // A zero or negative count still runs the attempt once. Example: retryTimes 3 runs at most
        // three attempts. An exception from any attempt propagates at once.
        if (retryTimes < 1) {
            return attempt.apply(input);
        }
        TResult attemptResult;
        do {
            attemptResult = attempt.apply(input);
            // A null input from the policy ends the retries
            input = policy.nextInput(input, attemptResult);
            if (input == null) {
                break;
            }
        } while (--retryTimes >= 1);
        return attemptResult;
    }
}
