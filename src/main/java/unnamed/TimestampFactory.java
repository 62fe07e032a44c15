/*
 * A base type with no members, extended by TimestampFactories.
 */
package unnamed;

public abstract class TimestampFactory {
}
