/*
 * Shared Robolectric setup and helpers for the app's tests. It resets static state before each
 * test, gives access to the application and its shadows, drains the main looper, and writes the
 * saved alarm list.
 */
package com.zalveria.zalveria;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import unnamed.AlarmSound;
import unnamed.ReminderOverlay;

/** The app's static state outlives a test in Robolectric's sandbox: each test starts clean. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void resetAppState() {
        MainActivity.pendingAlarm = null;
        MainActivity.dartBridge = null;
        MainActivity.isForeground = false;
        AlarmPopupActivity.instance = null;
        ReminderOverlay.overlayView = null;
        ReminderOverlay.windowManager = null;
        // Stops any player an earlier test left looping; tests expect AlarmSound.player to be null
        // once sound has stopped.
        AlarmSound.stopSound();
        // Every data source plays: the default alarm tone is there.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // Runs everything on the main looper that is due now; delayed work waits for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds an ordered map from alternating keys and values; an odd count throws when the last
     * key's value is read past the end.
     */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static void saveAlarms(String json) {
        // commit writes synchronously, so the receiver or service reads the new list at once.
        app().getSharedPreferences("zalveria_native_alarms", 0).edit().putString("daily_alarms_json", json).commit();
    }

    static ShadowAlarmManager alarmManager() {
        return shadowOf(app().getSystemService(AlarmManager.class));
    }

    static List<ShadowAlarmManager.ScheduledAlarm> scheduledAlarms() {
        return alarmManager().getScheduledAlarms();
    }

    static Intent alarmIntent(ShadowAlarmManager.ScheduledAlarm alarm) {
        // Returns the Intent wrapped by the alarm's PendingIntent, so its extras can be read.
        return shadowOf(alarm.operation).getSavedIntent();
    }

    /** The popup as the system starts it over the lock screen (Robolectric's keyguard needs a lock). */
    static ActivityController<AlarmPopupActivity> showPopup(Intent intent) {
        shadowOf(app().getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        return Robolectric.buildActivity(AlarmPopupActivity.class, intent).setup();
    }

    static Intent nextStartedService() {
        // Each call takes the next recorded start, so a second call sees the following one or
        // null.
        return shadowOf(app()).getNextStartedService();
    }

    static Intent nextStartedActivity() {
        // Like nextStartedService, each call takes one recorded activity start and returns null
        // once none remain.
        return shadowOf(app()).getNextStartedActivity();
    }
}
