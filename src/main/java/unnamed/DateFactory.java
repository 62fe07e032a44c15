/*
 * Empty abstract base type, extended by DateFactories.
 */
package unnamed;

public abstract class DateFactory {
}
