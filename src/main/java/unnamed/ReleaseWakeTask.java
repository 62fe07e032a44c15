package unnamed;

import android.content.Context;

/**
 * Posted by AlarmNotifier.handleAlarm on AlarmHandlers.handler for every alarm it shows: starts
 * the alarm sound (kind 0, the only kind posted). The wake lock taken beside it ends by its own
 * timeout.
 */
public final class ReleaseWakeTask implements Runnable {
    public final Context context;
    public final int kind;

    public ReleaseWakeTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        AlarmSound.startSound(context);
    }
}
