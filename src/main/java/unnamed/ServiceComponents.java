/*
 * Bundles a Context, Store and Notifier into one holder of final references, passed around as a
 * unit.
 */
package unnamed;

import android.content.Context;

public final class ServiceComponents {

  public final Context context;
  public final Store store;
  public final Notifier notifier;

  public ServiceComponents(Context context, Store store, Notifier notifier) {
    this.context = context;
    this.store = store;
    this.notifier = notifier;
  }

}
