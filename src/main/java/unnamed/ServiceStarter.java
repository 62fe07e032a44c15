package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public abstract class ServiceStarter {

    /**
     * startForegroundService exists from API 26; before it a plain start is enough.
     */
    public static void startForegroundService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
