/*
 * Groups activity lifecycle callbacks. All seven methods of Callbacks are empty, so registering it
 * with an Application adds no work or state to any activity event.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Abstract and holding only a nested class, so it is a namespace and is not itself instantiated.
 */
public abstract class LifecycleHooks {

    /**
     * Lifecycle callbacks for one activity; none of the events needs work here.
     */
    public static final class Callbacks implements Application.ActivityLifecycleCallbacks {

        /**
         * Empty like the six callbacks below, so nothing is kept per activity.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
