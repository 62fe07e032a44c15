package unnamed;

import android.os.IBinder;

/**
 * The NotificationService of another process, reached through its binder.
 */
public final class NotificationServiceProxy implements NotificationService {
    public final IBinder remote;

    public NotificationServiceProxy(IBinder remote) {
        this.remote = remote;
    }
}
