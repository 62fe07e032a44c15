/*
 * Subclasses expose a Thread through getThread.
 */
package unnamed;

public abstract class ThreadHolder {

    public abstract Thread getThread();
}
