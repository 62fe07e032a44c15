/*
 * Runs as a foreground service. Its ongoing notification shows the next scheduled reminder, and a
 * poll task is posted on the main handler when the service is created. Each start command
 * refreshes that notification. A FGS_ONESHOT action also schedules an AlarmCountdownTask on the
 * main handler, stored in pendingTasks by alarm id, and a new request replaces any countdown still
 * waiting for that id. Short countdowns hold a timed partial wake lock. onDestroy removes the
 * ticker and every pending task and releases the lock, and stopIfIdle ends the service once there
 * are no saved alarms and no pending countdowns.
 */
package com.zalveria.zalveria;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;

import com.zalveria.app.R;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.AlarmCountdownTask;
import unnamed.AlarmIntents;
import unnamed.AlarmPollTask;
import unnamed.AlarmScheduler;
import unnamed.AlarmSpec;
import unnamed.StringUtils;

/**
 * Foreground guard service that keeps the alarm scheduling alive and can
 * run a short countdown before firing a one-shot alarm.
 */
public final class ZalveriaAlarmService extends Service {
    public static final int NO_ID = 0;

    /**
     * Bound to the main looper, so posted tasks run on the same thread as the lifecycle callbacks
     * that change pendingTasks.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds at most one countdown per alarm id; an entry is removed before it is replaced.
     */
    public final LinkedHashMap<Integer, AlarmCountdownTask> pendingTasks = new LinkedHashMap<>();
    public final AlarmPollTask ticker = new AlarmPollTask(ZalveriaAlarmService.this);
    /**
     * The most recent countdown wake lock, replaced each time a countdown of 120 s or less starts.
     */
    public PowerManager.WakeLock wakeLock;

    @Override public void onCreate() {
        super.onCreate();
        // A foreground notification has to be posted soon after a foreground service starts.
        showForeground("Pengingat Zalveria aktif di latar belakang");
        handler.post(ticker);
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start, so the notification text follows the current saved alarms.
        showForeground(buildStatusText());

        // After a sticky restart the intent can be null; that is passed on as a null action.
        if (AlarmIntents.areEqual(intent == null ? null : intent.getAction(), "com.zalveria.app.FGS_ONESHOT")) {
            int delaySeconds = intent.getIntExtra("delay_seconds", 10);
            // Clamps zero or negative delays to 1 second; the default is 10.
            if (delaySeconds < 1) delaySeconds = 1;
            int alarmId = intent.getIntExtra("alarm_id", 9098);
            String kind = intent.getStringExtra("alarm_kind") == null ? "drink" : intent.getStringExtra("alarm_kind");
            int hour = intent.getIntExtra("alarm_hour", 8);
            int minute = intent.getIntExtra("alarm_minute", 0);
            int targetMl = intent.getIntExtra("alarm_target_ml", 250);
            int standMinutes = intent.getIntExtra("alarm_stand_minutes", 60);
            String title = intent.getStringExtra("alarm_title") == null ? "Zalveria" : intent.getStringExtra("alarm_title");
            String body = intent.getStringExtra("alarm_body") == null ? "" : intent.getStringExtra("alarm_body");
            AlarmSpec spec = new AlarmSpec(alarmId, kind, hour, minute, targetMl, standMinutes, title, body);

            // Cancel any pending countdown for the same alarm
            AlarmCountdownTask existing = pendingTasks.remove(alarmId);
            if (existing != null) {
                // Removing the callback stops the replaced countdown from firing as well.
                handler.removeCallbacks(existing);
            }

            // Acquire a wake lock for the full delay window + margin so the
            // device won't suspend during the countdown
            if (delaySeconds <= 120) {
                // Example: a 30 s delay gives (30 + 8) × 1000 = 38,000 ms, so the lock times out
                // on its own even if it is never released. Delays over 120 s get no wake lock and
                // no countdown text.
                long timeoutMs = (delaySeconds + 8) * 1000L;
                try {
                    PowerManager.WakeLock existingWake = wakeLock;
                    // The previous lock is released only when no other alarm's countdown is
                    // pending; otherwise it keeps that countdown awake until its own timeout.
                    if (existingWake != null && existingWake.isHeld() && pendingTasks.isEmpty()) existingWake.release();
                    Object powerSvc = getSystemService(Context.POWER_SERVICE);
                    PowerManager pm = (powerSvc instanceof PowerManager) ? (PowerManager) powerSvc : null;
                    if (pm != null) {
                        // A partial wake lock keeps the CPU running while the screen may turn off.
                        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "zalveria:countdown_lock");
                        wl.acquire(timeoutMs);
                        wakeLock = wl;
                    }
                } catch (Throwable ignored) { }

                showForeground("Alarm akan muncul dalam " + delaySeconds + " detik…");
            }

            long now = System.currentTimeMillis();
            long delayMs = delaySeconds * 1000L;
            // The key uses the moment the countdown ends, in 5-second buckets, in the same format
            // as AlarmReceiver's one-shot keys. Example: now = 100,000 ms with a 10 s delay gives
            // 110,000 / 5000 = 22, so the key is oneshot_9098_22.
            String eventKey = "oneshot_" + alarmId + "_" + (now + delayMs) / 5000L;
            AlarmCountdownTask task = new AlarmCountdownTask(ZalveriaAlarmService.this, spec, eventKey);
            pendingTasks.put(alarmId, task);

            // Handler delays run on uptime, which does not advance in deep sleep; this is why the
            // wake lock covers the delay.
            handler.postDelayed(task, delayMs);
        }
        // START_STICKY asks the system to recreate the service after it is killed, without
        // redelivering the intent.
        return START_STICKY;
    }

    @Override public IBinder onBind(Intent intent) {
        // Binding is not supported; clients only start the service.
        return null;
    }

    @Override public void onDestroy() {
        handler.removeCallbacks(ticker);
        // Every pending countdown is unscheduled, so no task runs after the service is gone.
        for (AlarmCountdownTask task : pendingTasks.values()) {
            handler.removeCallbacks(task);
        }
        pendingTasks.clear();
        try {
            PowerManager.WakeLock wl = wakeLock;
            // Release only if held, because releasing a lock that is no longer held throws.
            if (wl != null && wl.isHeld()) wl.release();
        } catch (Throwable ignored) { }
        super.onDestroy();
    }

    /**
     * Reloads the saved alarms on each call and stops only when both the saved list and the
     * countdown map are empty.
     */
    public final void stopIfIdle() {
        List<AlarmSpec> active = AlarmScheduler.loadAlarms(getApplicationContext());
        if (active.isEmpty() && pendingTasks.isEmpty()) {
            stopSelf();
        }
    }

    public final void showForeground(String text) {
        try {
            Object nmRaw = getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationManager nm = (nmRaw instanceof NotificationManager) ? (NotificationManager) nmRaw : null;
            if (nm != null) {
                String chId = "zalveria_alarm_guard_v1";
                // Creating a channel that already exists is allowed, so calling this again on each
                // update is harmless.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel ch = new NotificationChannel(chId, "Zalveria Penjaga Jadwal", NotificationManager.IMPORTANCE_LOW);
                    ch.setDescription("Menjaga alarm minum & berdiri tetap tepat waktu");
                    ch.setShowBadge(false);
                    nm.createNotificationChannel(ch);
                }

                Context ctx = ZalveriaAlarmService.this;
                Intent activityIntent = new Intent(ctx, MainActivity.class);
                // FLAG_IMMUTABLE is required for PendingIntents from API 31; FLAG_UPDATE_CURRENT
                // reuses the same PendingIntent.
                PendingIntent pi = PendingIntent.getActivity(
                        ctx,
                        88090,
                        activityIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );

                // Before API 26 the builder takes no channel id.
                Notification n = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? new Notification.Builder(ZalveriaAlarmService.this, chId).setSmallIcon(R.drawable.ic_stat_water_drop).setContentTitle("Zalveria • by Rizal").setContentText(text).setContentIntent(pi).setOngoing(true).build()
                        : new Notification.Builder(ZalveriaAlarmService.this).setSmallIcon(R.drawable.ic_stat_water_drop).setContentTitle("Zalveria • by Rizal").setContentText(text).setContentIntent(pi).setOngoing(true).build();

                // From API 34 a foreground service must declare a type; this one uses special use.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    // Reusing one notification id means each call updates the single ongoing
                    // notification instead of adding another.
                    startForeground(88090, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
                } else {
                    startForeground(88090, n);
                }
            }
        } catch (Throwable ignored) { }
    }

    public final String buildStatusText() {
        Context ctx = getApplicationContext();
        List<AlarmSpec> filtered = AlarmScheduler.loadAlarms(ctx);

        if (filtered.isEmpty()) {
            return "Siaga alarm pengingat";
        }
        
        Calendar cal = Calendar.getInstance();
        // Converts the current time to minutes since midnight, in the range 0 to 1439.
        int nowMinutes = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
        // Pick the alarm that fires soonest from now, wrapping past midnight
        AlarmSpec nextUp = null;
        // Replaced by the first spec, since nextUp starts as null.
        int bestWait = 0;
        for (AlarmSpec spec : filtered) {
            int specTime = spec.hour * 60 + spec.minute;
            // A time equal to or before now counts as tomorrow. Example: at 14:00 (840), an 08:00
            // alarm gives 480 + 1440 = 1920, a wait of 1080, while a 15:30 alarm gives 930, a wait
            // of 90, so 15:30 is chosen.
            if (specTime <= nowMinutes) specTime += 1440;
            int wait = specTime - nowMinutes;
            // The strict comparison means that on equal waits the earlier spec in the list is
            // kept.
            if (nextUp == null || wait < bestWait) {
                nextUp = spec;
                bestWait = wait;
            }
        }

        if (nextUp == null) return "Pengingat aktif";
        // Any kind other than "drink" is labelled "Berdiri".
        return "Jadwal berikutnya: "
                + StringUtils.padTwoDigits(String.valueOf(nextUp.hour))
                + "."
                + StringUtils.padTwoDigits(String.valueOf(nextUp.minute))
                + " ("
                + (nextUp.kind.equals("drink") ? "Minum" : "Berdiri")
                + ")";
    }

}
