/*
 * Holds the shared MainDispatcher, whose null delegate makes it run work itself.
 */
package unnamed;

public abstract class MainDispatchers {
    public static final MainDispatcher current = new MainDispatcher(null);
}
