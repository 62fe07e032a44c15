/*
 * Handles a fired alarm broadcast by rebuilding its AlarmSpec from extras, with a default for each
 * missing extra. If the alarm is repeating, it is re-armed for the next occurrence of its hour and
 * minute before anything is shown. An event key for this firing is then built and passed with the
 * spec to AlarmNotifier. Daily keys differ by calendar day and time, and one-shot keys differ by
 * 5-second window.
 */
package com.zalveria.zalveria;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import unnamed.AlarmNotifier;
import unnamed.AlarmScheduler;
import unnamed.AlarmSpec;

/**
 * Receives the fired [AlarmManager] broadcast. Daily alarms are re-armed
 * for their next occurrence before the alarm is handed on to be shown.
 */
public final class AlarmReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
        int alarmId      = intent.getIntExtra("alarm_id", 1001);
        String kind      = intent.getStringExtra("alarm_kind") == null ? "drink" : intent.getStringExtra("alarm_kind");
        int hour         = intent.getIntExtra("alarm_hour", 8);
        int minute       = intent.getIntExtra("alarm_minute", 0);
        int targetMl     = intent.getIntExtra("alarm_target_ml", 250);
        int standMinutes = intent.getIntExtra("alarm_stand_minutes", 60);
        String title     = intent.getStringExtra("alarm_title") == null ? "Zalveria" : intent.getStringExtra("alarm_title");
        String body      = intent.getStringExtra("alarm_body") == null ? "" : intent.getStringExtra("alarm_body");
        boolean repeating = intent.getBooleanExtra("alarm_repeating", false);

        AlarmSpec spec = new AlarmSpec(alarmId, kind, hour, minute, targetMl, standMinutes, title, body);

        if (repeating) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Calendar next = Calendar.getInstance();
            next.set(Calendar.HOUR_OF_DAY, hour);
            next.set(Calendar.MINUTE, minute);
            next.set(Calendar.SECOND, 0);
            next.set(Calendar.MILLISECOND, 0);
            // The 2-second margin moves any time that has just passed, or is about to, to
            // tomorrow. For example, a firing at 08:00:00.5 sets next to today at 08:00:00, which
            // is at or before now + 2 s, so next becomes tomorrow at 08:00. Without this, the
            // alarm would be re-armed for the moment that already fired.
            if (next.getTimeInMillis() <= System.currentTimeMillis() + 2000) {
                // Adding to DAY_OF_YEAR rolls over into the next year when needed.
                next.add(Calendar.DAY_OF_YEAR, 1);
            }
            PendingIntent pi = AlarmScheduler.buildAlarmIntent(context, spec, true);
            AlarmScheduler.setAlarm(context, am, next.getTimeInMillis(), pi);
        }

        Calendar today = Calendar.getInstance();
        String eventKey;
        if (repeating) {
            String datePart = today.get(Calendar.YEAR) + "_" + today.get(Calendar.DAY_OF_YEAR);
            // For example, alarm 1001 at 08:30 on day 45 gives daily_1001_<year>_45_8_30, so there
            // is one key per day and time.
            eventKey = "daily_" + alarmId + "_" + datePart + "_" + hour + "_" + minute;
        } else {
            // Broadcasts in the same 5-second window share a key: 12,345 ms and 14,999 ms both
            // give bucket 2.
            long bucket = System.currentTimeMillis() / 5000;
            eventKey = "oneshot_" + alarmId + "_" + bucket;
        }
        AlarmNotifier.INSTANCE.handleAlarm(spec, context, eventKey);
    }
}
