/*
 * Holds the arguments of one notify call and marshals them into a Parcel. The Parcel is sent as a
 * one-way binder transaction through the remote binder of a NotificationServiceProxy.
 */
package unnamed;

import android.app.Notification;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A notification bound to be sent to the notification service.
 */
public final class NotifyTask {

  public final String packageName;
  public final int id;
  public final String tag;
  public final Notification notification;

  public NotifyTask(String packageName, int id, String tag, Notification notification) {
    this.packageName = packageName;
    this.id = id;
    this.tag = tag;
    this.notification = notification;
  }

  public void sendTo(NotificationService service) throws RemoteException {
    // The service must be a NotificationServiceProxy; any other implementation makes this cast
    // throw ClassCastException.
    NotificationServiceProxy proxy = (NotificationServiceProxy) service;
    Parcel data = Parcel.obtain();
    try {
      data.writeInterfaceToken(NotificationService.DESCRIPTOR);
      data.writeString(packageName);
      data.writeInt(id);
      data.writeString(tag);
      // A 1 or 0 marker tells the receiver whether a parcelled Notification follows, so a null
      // notification is sent as just the 0.
      if (notification != null) {
        data.writeInt(1);
        notification.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      }
      // the first call transaction is the notify call, sent one-way
      proxy.remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
    } finally {
      // Recycling in finally returns the parcel to the pool even when transact throws.
      data.recycle();
    }
  }

  @Override
  public String toString() {
    return "NotifyTask[packageName:" + packageName + ", id:" + id + ", tag:" + tag + "]";
  }

}
