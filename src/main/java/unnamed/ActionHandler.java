package unnamed;

/**
 * What follows a reported failure. Kind 4, the only one used, hands the failure on to the wrapped
 * BiometricAuthCallback's delegate.
 */
public final class ActionHandler {
    public final int kind;
    public final Object target;

    public ActionHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void handle(Exception failure) {
        ((BiometricAuthCallback) target).delegate.onError(failure);
    }
}
