package unnamed;

/**
 * A computation with no arguments, as SafeLazy runs it.
 */
public interface Function0 {
    Object invoke();
}
