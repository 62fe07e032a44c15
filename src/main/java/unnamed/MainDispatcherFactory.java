/*
 * Exposes one shared instance through INSTANCE; it holds no state.
 */
package unnamed;

public final class MainDispatcherFactory {
    public static final MainDispatcherFactory INSTANCE = new MainDispatcherFactory();
}
