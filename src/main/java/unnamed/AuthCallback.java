/*
 * Callback pair for an authentication outcome: an error or a result.
 */
package unnamed;

public interface AuthCallback {

    void onError(Exception exception);

    void onSuccess(Object result);
}
