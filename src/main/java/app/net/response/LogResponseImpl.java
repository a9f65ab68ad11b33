/*
 * Concrete value class holding one wait time in milliseconds, compared and hashed by that value.
 */
package app.net.response;

final class LogResponseImpl extends LogResponse {
  private final long waitMillis;

  LogResponseImpl(long waitMillis) {
    this.waitMillis = waitMillis;
  }
  @Override
  public long getNextRequestWaitMillis() {
    return this.waitMillis;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof LogResponse) {
      LogResponse that = (LogResponse)o;
      // Equality holds against any LogResponse that has the same wait value, not only against this
      // class.
      return this.waitMillis == that.getNextRequestWaitMillis();
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // XOR folds the high 32 bits onto the low 32 bits, and the result is then mixed with 1000003.
    // For example, a wait of 5 hashes to 5 ^ 1000003 = 1000006.
    return (int)(this.waitMillis >>> 32 ^ this.waitMillis) ^ 1000003;
  }

  @Override
  public String toString() {
    return "LogResponse{nextRequestWaitMillis=" + this.waitMillis + "}";
  }
}
