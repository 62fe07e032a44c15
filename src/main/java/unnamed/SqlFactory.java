/*
 * A base type with no members, extended by SqlFactories.
 */
package unnamed;

public abstract class SqlFactory {
}
