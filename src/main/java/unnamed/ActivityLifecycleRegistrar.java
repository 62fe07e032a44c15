/*
 * Registers a new LifecycleHooks.Callbacks instance to receive lifecycle events of the given
 * activity.
 */
package unnamed;

import android.app.Activity;

public final class ActivityLifecycleRegistrar {

  public static void registerLifecycle(Activity activity) {
    activity.registerActivityLifecycleCallbacks(new LifecycleHooks.Callbacks());
  }

}
