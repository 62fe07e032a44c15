/*
 * Empty abstract base type for dispatchers, such as DispatcherRegistry's default.
 */
package unnamed;

public abstract class BaseDispatcher {
}
