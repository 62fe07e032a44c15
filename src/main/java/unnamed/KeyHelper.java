package unnamed;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

/**
 * What a biometric unlock works with: the context, the store of the encrypted secret and the
 * current configuration, which failure reports carry.
 */
public final class KeyHelper {
    public final Context context;
    public final SecretStore keyStore;
    public final AtomicReference<Object> config;

    public KeyHelper(Context context, SecretStore keyStore, AtomicReference<Object> config) {
        this.context = context;
        this.keyStore = keyStore;
        this.config = config;
    }

    /**
     * Reports the failure with its message, then runs the action that follows it.
     */
    public void handleFailure(ErrorReporter reporter, ActionHandler action, Exception failure, String message) {
        reporter.report(failure, message);
        action.handle(failure);
    }
}
