/*
 * Wraps a fixed Thread and returns it from getThread.
 */
package unnamed;

public final class ThreadHandle extends ThreadHolder {

  public final Thread thread;

  public ThreadHandle(Thread thread) {
    super();
    this.thread = thread;
  }

  @Override
  public Thread getThread() {
    return thread;
  }

}
