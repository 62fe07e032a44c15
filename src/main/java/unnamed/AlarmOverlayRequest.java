package unnamed;

import android.content.Context;

/**
 * Closes the card shown as an overlay window for one alarm.
 */
public final class AlarmOverlayRequest implements ReminderAction {
    public final Context context;
    public final AlarmSpec alarm;

    public AlarmOverlayRequest(Context context, AlarmSpec alarm) {
        this.context = context;
        this.alarm = alarm;
    }

    @Override
    public void run() {
        ReminderOverlay.dismiss();
    }
}
