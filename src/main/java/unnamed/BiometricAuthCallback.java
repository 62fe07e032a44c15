/*
 * Wraps an AuthCallback for biometric prompts: errors pass straight to the delegate, while after a
 * successful authentication the key helper's keyStore decrypts with the CryptoObject's cipher and
 * the result goes to the delegate's onSuccess.
 */
package unnamed;

import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;

public final class BiometricAuthCallback implements AuthCallback {
    public final KeyHelper cipherSession;
    public final AuthCallback delegate;
    /**
     * Chooses how a decrypt failure is handled: true sends it to the delegate's onError, false
     * routes it to keyHelper.handleFailure instead.
     */
    public final boolean reportErrors;

    public BiometricAuthCallback(KeyHelper keyHelper, AuthCallback authCallback, boolean z) {
        this.cipherSession = keyHelper;
        this.delegate = authCallback;
        this.reportErrors = z;
    }

    @Override
    public void onError(Exception exception) {
        this.delegate.onError(exception);
    }

    @Override
    public void onSuccess(Object obj) {
        BiometricPrompt.AuthenticationResult authenticationResult = BiometricResults.toAuthenticationResult(obj);
        AuthCallback authCallback = this.delegate;
        KeyHelper keyHelper = this.cipherSession;
        Context context = keyHelper.context;
        try {
            authCallback.onSuccess(keyHelper.keyStore.decrypt(context, authenticationResult.getCryptoObject().getCipher()));
        } catch (Exception e) {
            if (this.reportErrors) {
                authCallback.onError(e);
            } else {
                // The failure is reported with an ErrorReporter built from the helper's context
                // and current config, and with this callback wrapped in an ActionHandler.
                keyHelper.handleFailure(new ErrorReporter(context, keyHelper.config.get()), new ActionHandler(4, this), e, "Biometric key decrypt failed after successful authentication");
            }
        }
    }
}
