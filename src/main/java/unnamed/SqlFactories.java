/*
 * Holds the single shared SqlFactory instance and adds no behaviour.
 */
package unnamed;

public final class SqlFactories extends SqlFactory {
    public static final SqlFactories INSTANCE = new SqlFactories();
}
