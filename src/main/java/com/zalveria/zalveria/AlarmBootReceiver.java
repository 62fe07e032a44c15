package com.zalveria.zalveria;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import unnamed.AlarmGuard;
import unnamed.AlarmScheduler;
import unnamed.AlarmSpec;

/**
 * Re-registers the saved alarms after boot, so users don't have to reopen
 * the app to restore their reminders.
 */
public final class AlarmBootReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
        List<AlarmSpec> alarms = AlarmScheduler.loadAlarms(context);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (AlarmSpec spec : alarms) {
            // Every saved alarm is re-registered as a daily alarm.
            AlarmScheduler.scheduleDaily(context, am, spec);
        }
        // The guard service is started only when at least one alarm was restored.
        if (!alarms.isEmpty()) {
            AlarmGuard.ensureGuard(context);
        }
    }
}
