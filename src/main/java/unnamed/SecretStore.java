package unnamed;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * A secret kept encrypted, as Base64 text under one key of one preferences file.
 */
public final class SecretStore {
    public final String prefsName;
    public final String key;

    public SecretStore(String prefsName, String key) {
        this.prefsName = prefsName;
        this.key = key;
    }

    /**
     * The stored secret, decrypted with a cipher already set up to decrypt. Nothing stored, or a
     * cipher that does not fit, throws.
     */
    public String decrypt(Context context, Cipher cipher) throws GeneralSecurityException {
        String stored = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null);
        return new String(cipher.doFinal(Base64.decode(stored, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
