package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class AlarmHandlers {
    /**
     * Runs the work of the alarm now showing, such as starting its sound (StartSoundTask).
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Drops the alarm work not yet run and stops the alarm sound.
     */
    public static void clearPending() {
        handler.removeCallbacksAndMessages(null);
        AlarmSound.stopSound();
    }

    /**
     * Stops the alarm now showing, as AlarmActionReceiver and the card do before they handle a
     * button: its sound and both reminder notifications. The card closes through its own close
     * action.
     */
    public static void stopCurrentAlarm(Context context) {
        clearPending();
        AlarmScheduler.cancelReminders(context);
    }
}
