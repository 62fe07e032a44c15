/*
 * Turns a due alarm into a screen wake-up and a visible reminder. handleAlarm drops repeat
 * deliveries by a per-alarm run key kept in shared preferences, wakes the screen and starts the
 * sound on a handler. It then defers the alarm if the main activity is in the foreground, shows an
 * overlay countdown if overlay drawing is allowed, or otherwise calls showAlarmNotification. That
 * method posts a full-screen alarm notification with confirm and snooze actions and also tries to
 * open the popup activity directly.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.zalveria.app.R;
import com.zalveria.zalveria.AlarmPopupActivity;
import com.zalveria.zalveria.MainActivity;

public final class AlarmNotifier {
    public static final AlarmNotifier INSTANCE = new AlarmNotifier();

    /**
     * Synchronized on INSTANCE, so the read and write of the run key cannot interleave between two
     * deliveries made through it.
     */
    public final synchronized void handleAlarm(AlarmSpec alarm, Context context, String eventKey) {
        Context contextApp = context.getApplicationContext();
        SharedPreferences dedupPref = contextApp.getSharedPreferences("zalveria_alarm_dedup", Context.MODE_PRIVATE);
        PowerManager.WakeLock wakeLock = null;
        String lastRunKey = dedupPref.getString("last_run_key_" + alarm.id, null);
        // A delivery matching this alarm's stored run key is dropped before any wake lock or UI, so
        // repeats have no effect. Each alarm keeps its own key.
        if (AlarmIntents.areEqual(lastRunKey, eventKey)) {
            return;
        }
        // The key is stored before any UI is shown, so this event counts as handled even if a
        // later step fails.
        dedupPref.edit().putString("last_run_key_" + alarm.id, eventKey).apply();
        Object pm = contextApp.getSystemService(Context.POWER_SERVICE);
        // With no PowerManager no wake lock is made, and the alarm still proceeds.
        PowerManager powerManager = pm instanceof PowerManager ? (PowerManager) pm : null;
        if (powerManager != null) {
            // The flags keep the screen bright, turn it on when the lock is acquired and leave it
            // on briefly after release.
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "zalveria:alarm_wakelock");
        }
        if (wakeLock != null) {
            try {
                // The 18000 ms timeout (18 s) releases the lock, and nothing here releases it
                // earlier. A failed acquire is ignored.
                wakeLock.acquire(18000L);
            } catch (Throwable th) {
            }
        }
        // The sound is started before the branch below, so it plays in all three outcomes.
        AlarmHandlers.handler.post(new StartSoundTask(contextApp));
        long now = System.currentTimeMillis();
        if (MainActivity.isForeground) {
            // With the app in front, no overlay or notification is shown; the scheduler gets the
            // alarm and the current time.
            AlarmScheduler.deferAlarm(alarm, now);
            return;
        }
        if (Settings.canDrawOverlays(contextApp)) {
            AlarmOverlayRequest alarmOverlayRequest = new AlarmOverlayRequest(contextApp, alarm);
            ReminderOverlay.mainHandler.post(new AlarmCountdownTask(contextApp, alarmOverlayRequest, alarm));
        } else {
            showAlarmNotification(contextApp, alarm);
        }
    }

    public static void showAlarmNotification(Context context, AlarmSpec alarm) {
        Intent intent = new Intent(context, AlarmPopupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("alarm_id", alarm.id);
        intent.putExtra("alarm_kind", alarm.kind);
        intent.putExtra("alarm_hour", alarm.hour);
        intent.putExtra("alarm_minute", alarm.minute);
        intent.putExtra("alarm_target_ml", alarm.targetMl);
        intent.putExtra("alarm_stand_minutes", alarm.standMinutes);
        intent.putExtra("alarm_title", alarm.title);
        intent.putExtra("alarm_body", alarm.body);
        Object notificationService = context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationManager manager = notificationService instanceof NotificationManager ? (NotificationManager) notificationService : null;
        if (manager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is silent and does not vibrate; sound comes only from the task
                // posted in handleAlarm.
                NotificationChannel channel = new NotificationChannel("zalveria_fullscreen_alarm_v5", "Zalveria Full-Screen Alarm", NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("Pengingat minum air dan berdiri peregangan");
                channel.setSound(null, null);
                channel.enableVibration(false);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                manager.createNotificationChannel(channel);
            }
            boolean isDrinkAlarm = alarm.kind.equals("drink");
            // Any kind other than "drink" takes the standing path. There is one ID per kind, so a
            // new alarm replaces the visible notification of its kind.
            int notifId = isDrinkAlarm ? 88001 : 88002;
            String hourStr = StringUtils.padTwoDigits(String.valueOf(alarm.hour));
            String minuteStr = StringUtils.padTwoDigits(String.valueOf(alarm.minute));
            String title = isDrinkAlarm ? "💧 Waktunya Minum " + alarm.targetMl + " ml! (" + hourStr + "." + minuteStr + ")" : "🧘 Waktunya Berdiri & Peregangan 2–3 Menit! (" + hourStr + "." + minuteStr + ")";
            String text = alarm.body;
            if (isDrinkAlarm) {
                // A blank body falls back to a default text; the standing default includes
                // standMinutes.
                if (StringUtils.isBlank(text)) {
                    text = "Saatnya rehidrasi sesuai jadwal biologismu.";
                }
            } else if (StringUtils.isBlank(text)) {
                text = "Setiap " + alarm.standMinutes + " menit duduk — berdiri & jalan ringan 2–3 menit.";
            }
            PendingIntent fullScreenPi = PendingIntent.getActivity(context, notifId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            Intent confirmIntent = AlarmIntents.actionIntent(alarm, context, "CONFIRM");
            // The request codes differ (drink: 88001, 88011, 88021), so the three pending intents
            // stay separate, and FLAG_UPDATE_CURRENT refreshes their extras on the next alarm of
            // that kind.
            int confirmRequestCode = notifId + 10;
            PendingIntent confirmPi = PendingIntent.getBroadcast(context, confirmRequestCode, confirmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            Intent snoozeIntent = AlarmIntents.actionIntent(alarm, context, "SNOOZE");
            int snoozeRequestCode = notifId + 20;
            PendingIntent snoozePi = PendingIntent.getBroadcast(context, snoozeRequestCode, snoozeIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new Notification.Builder(context, "zalveria_fullscreen_alarm_v5");
            } else {
                // Before Android O there is no channel, so maximum priority is set here.
                builder = new Notification.Builder(context).setPriority(Notification.PRIORITY_MAX);
            }
            String confirmButtonText = isDrinkAlarm ? "✓ Catat " + alarm.targetMl + " ml" : "✓ Sudah Berdiri";
            // Tapping the notification and the full-screen intent both open the popup with the
            // alarm extras; auto-cancel removes the notification once it is tapped.
            builder.setSmallIcon(R.drawable.ic_stat_water_drop).setContentTitle(title).setContentText(text).setStyle(new Notification.BigTextStyle().bigText(text)).setCategory(Notification.CATEGORY_ALARM).setVisibility(Notification.VISIBILITY_PUBLIC).setContentIntent(fullScreenPi).setFullScreenIntent(fullScreenPi, true).addAction(0, confirmButtonText, confirmPi).addAction(0, "⏰ Tunda 15m", snoozePi).setAutoCancel(true);
            manager.notify(notifId, builder.build());
        }
        try {
            // Also opens the popup directly. Any exception is swallowed, which leaves the
            // notification as the reminder.
            context.startActivity(intent);
        } catch (Throwable th) {
        }
    }
}
