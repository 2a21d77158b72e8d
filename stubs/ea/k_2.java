// Stand-in for the app store's in-app review library (an app-store service, not rebuilt): its task
// type under the obfuscated name the project's code uses. A task is complete from the start;
// listeners run as they are added. A failed task has no result, only its exception.
package ea;

public class k_2 {
  /** Told the task's outcome. */
  public interface a_2 {
    void a(k_2 task);
  }

  /** Told the task's failure. */
  public interface c_2 {
    void a(Exception exception);
  }

  private final boolean successful;
  private final Object result;
  private final Exception exception;

  public k_2(boolean successful, Object result) {
    this.successful = successful;
    this.result = result;
    exception = successful ? null : new Exception("not successful");
  }

  public k_2 b(a_2 listener) {
    listener.a(this);
    return this;
  }

  public k_2 d(c_2 listener) {
    if (!successful) {
      listener.a(exception);
    }
    return this;
  }

  public boolean l() {
    return successful;
  }

  /** The result; a failed task throws. */
  public Object i() {
    if (!successful) {
      throw new IllegalStateException("The task failed", exception);
    }
    return result;
  }

  /** The failure; null for a successful task. */
  public Exception e() {
    return exception;
  }
}
