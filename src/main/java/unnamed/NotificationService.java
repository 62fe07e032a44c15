package unnamed;

/**
 * A notification side channel: the service a listener app exposes to receive notifications.
 */
public interface NotificationService {
    String DESCRIPTOR = "android.support.v4.app.INotificationSideChannel";
}
