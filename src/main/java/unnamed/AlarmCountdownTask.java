/*
 * Runs one of two jobs, chosen by which constructor built it. Built with a service, it ends a
 * one-shot countdown: it drops itself from the service's pendingTasks, hands the alarm to
 * AlarmNotifier, then lets the service stop if idle. Built with a context and request, it shows
 * the alarm's card as a full-screen overlay window.
 */
package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zalveria.zalveria.ZalveriaAlarmService;

/**
 * Either shows an alarm's reminder card as an overlay window (posted by AlarmNotifier), or ends a
 * one-shot countdown of the guard service by delivering its alarm.
 */
public final class AlarmCountdownTask implements Runnable {
    public final Context context;
    public final AlarmOverlayRequest request;
    public final AlarmSpec alarm;
    public final ZalveriaAlarmService service;
    public final String eventKey;

    public AlarmCountdownTask(Context context, AlarmOverlayRequest request, AlarmSpec alarm) {
        this.context = context;
        this.request = request;
        this.alarm = alarm;
        this.service = null;
        this.eventKey = null;
    }

    /**
     * The service doubles as the context, so context is set in both forms.
     */
    public AlarmCountdownTask(ZalveriaAlarmService service, AlarmSpec alarm, String eventKey) {
        this.context = service;
        this.request = null;
        this.alarm = alarm;
        this.service = service;
        this.eventKey = eventKey;
    }

    @Override
    public void run() {
        if (service != null) {
            service.pendingTasks.remove(alarm.id, this);
            AlarmNotifier.INSTANCE.handleAlarm(alarm, service, eventKey);
            service.stopIfIdle();
            return;
        }
        // One card at a time: an earlier one is removed first.
        ReminderOverlay.dismiss();
        FrameLayout view = ReminderOverlay.buildOverlay(context, alarm, request);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // TYPE_APPLICATION_OVERLAY is required from API 26 (O); older releases use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            : WindowManager.LayoutParams.TYPE_PHONE;
        // MATCH_PARENT in both directions makes the card cover the screen; the flags show it over
        // the lock screen, turn the screen on and keep it on.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            type,
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            PixelFormat.TRANSLUCENT
        );
        wm.addView(view, params);
        // Recorded only after addView returns, so if addView throws, ReminderOverlay holds nothing
        // of this card.
        ReminderOverlay.overlayView = view;
        ReminderOverlay.windowManager = wm;
    }
}
