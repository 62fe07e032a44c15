/*
 * Holds the single shared TimestampFactory instance and adds no behaviour.
 */
package unnamed;

public final class TimestampFactories extends TimestampFactory {
    public static final TimestampFactories INSTANCE = new TimestampFactories();
}
