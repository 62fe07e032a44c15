/*
 * Holds the default dispatcher, a MainDispatcher built with a null argument.
 */
package unnamed;

public abstract class DispatcherRegistry {
    public static final BaseDispatcher DEFAULT = new MainDispatcher(null);
}
