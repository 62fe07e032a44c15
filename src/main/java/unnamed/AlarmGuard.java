package unnamed;

import android.content.Context;
import android.content.Intent;

import com.zalveria.zalveria.ZalveriaAlarmService;

public abstract class AlarmGuard {

    /**
     * Starts the guard service; every start command refreshes its notification with the next
     * alarm.
     */
    public static void ensureGuard(Context context) {
        Context ctx = context.getApplicationContext();
        ServiceStarter.startForegroundService(ctx, new Intent(ctx, ZalveriaAlarmService.class));
    }
}
