package unnamed;

import android.hardware.biometrics.BiometricPrompt;

public abstract class BiometricResults {

    /**
     * The result a successful BiometricPrompt hands back.
     */
    public static BiometricPrompt.AuthenticationResult toAuthenticationResult(Object result) {
        return (BiometricPrompt.AuthenticationResult) result;
    }
}
