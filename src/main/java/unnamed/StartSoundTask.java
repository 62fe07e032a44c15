package unnamed;

import android.content.Context;

/**
 * Posted by AlarmNotifier.handleAlarm on AlarmHandlers.handler for every alarm it shows: starts
 * the alarm sound. The wake lock taken beside it ends by its own timeout.
 */
public final class StartSoundTask implements Runnable {
    public final Context context;

    public StartSoundTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        AlarmSound.startSound(context);
    }
}
