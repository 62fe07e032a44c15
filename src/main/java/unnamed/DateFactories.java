/*
 * A DateFactory subclass with no members beyond its shared INSTANCE.
 */
package unnamed;

public final class DateFactories extends DateFactory {
    public static final DateFactories INSTANCE = new DateFactories();
}
