/*
 * Holds only the constant DEFAULT, which is zero.
 */
package unnamed;

public abstract class CoroutineProps {
    public static final int DEFAULT = 0;
}
