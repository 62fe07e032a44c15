/*
 * Drives MainActivity under Robolectric by calling each native method on the static dartBridge by
 * name, the way the Dart side would. It then reads the effects back through AppTestBase helpers:
 * shared preferences, the shadow AlarmManager, started services and activities, and bridge
 * emissions. Every test launches the activity first, because calls go through the bridge of a live
 * activity. Alarm data reaches Dart in one of two ways: consumeInitialAlarm for the launch intent,
 * or an emitted event for a later intent.
 */
package com.zalveria.zalveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;

import unnamed.AlarmNotifier;
import unnamed.AlarmSound;
import unnamed.AlarmSpec;
import unnamed.ChannelResult;

public class MainActivityTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume, so it is in the foreground
     * before any bridge call.
     */
    static ActivityController<MainActivity> launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * Any error code from the bridge fails the test here, so callers only ever see the value;
     * notImplemented is checked directly on dartBridge in the last test.
     */
    static Object call(String method, Object arguments) {
        ChannelResult result = MainActivity.dartBridge.call(method, arguments);
        assertEquals(null, result.errorCode);
        return result.value;
    }

    /**
     * Carries the extras a fired drink alarm puts on the app launch. It leaves out minute,
     * standMinutes and triggeredAt, so the map built from it shows their defaults (0, 60, 0).
     */
    static Intent alarmLaunch(int id, int autoLogMl) {
        return new Intent(app(), MainActivity.class)
            .putExtra("alarm_kind", "drink").putExtra("alarm_id", id).putExtra("alarm_hour", 9)
            .putExtra("alarm_target_ml", 300).putExtra("alarm_auto_log_ml", autoLogMl);
    }

    @Test
    public void scheduleAlarmsSavesSchedulesAndReplacesTheOldAlarms() throws Exception {
        launch(null);
        // 7.9 is cut to 7; a numeric string is not a number, so hour 8 and the other defaults.
        assertEquals(true, call("scheduleAlarms", map("alarms", Arrays.asList(
            map("id", 1, "kind", "stand", "hour", 7.9, "minute", 30, "standMinutes", 45),
            map("id", 2, "hour", "9")))));
        // The whole list is saved as one JSON array, in the order given, under this preferences
        // key.
        JSONArray saved = new JSONArray(app().getSharedPreferences("zalveria_native_alarms", 0).getString("daily_alarms_json", null));
        assertEquals(7, saved.getJSONObject(0).getInt("hour"));
        assertEquals("stand", saved.getJSONObject(0).getString("kind"));
        JSONObject defaults = saved.getJSONObject(1);
        // Alarm 2 gives only an id, and its hour "9" is a string, so every field falls back: the
        // joined line reads drink 8 0 250 60 Zalveria.
        assertEquals("drink 8 0 250 60 Zalveria", defaults.getString("kind") + " " + defaults.getInt("hour") + " "
            + defaults.getInt("minute") + " " + defaults.getInt("targetMl") + " " + defaults.getInt("standMinutes") + " " + defaults.getString("title"));
        assertEquals(2, scheduledAlarms().size());
        Calendar at = Calendar.getInstance();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduledAlarms()) {
            at.setTimeInMillis(alarm.getTriggerAtMs());
            // Each trigger lies in the future and lands on the alarm's own hour (7 for alarm 1, 8
            // for alarm 2), the same hour the fire intent carries as alarm_hour.
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
            assertEquals(alarmIntent(alarm).getIntExtra("alarm_hour", -1), at.get(Calendar.HOUR_OF_DAY));
            assertTrue(alarmIntent(alarm).getBooleanExtra("alarm_repeating", false));
        }
        // Scheduling also starts ZalveriaAlarmService.
        assertEquals(ZalveriaAlarmService.class.getName(), nextStartedService().getComponent().getClassName());

        // A second call replaces the whole set: alarms 1 and 2 are cancelled, and only alarm 3
        // remains, its action ending in its id.
        call("scheduleAlarms", map("alarms", Arrays.asList(map("id", 3))));
        assertEquals(1, scheduledAlarms().size());
        assertEquals("com.zalveria.app.ALARM_TRIGGER_3", alarmIntent(scheduledAlarms().get(0)).getAction());

        // A map without an alarms key counts as an empty list, so every alarm is cancelled and an
        // empty array is stored.
        call("scheduleAlarms", map());
        assertEquals(0, scheduledAlarms().size());
        assertEquals("[]", app().getSharedPreferences("zalveria_native_alarms", 0).getString("daily_alarms_json", null));
    }

    @Test
    public void scheduleOneShotStartsTheCountdownAndSetsAnExactAlarmWhenAllowed() {
        launch(null);
        // Without the exact-alarm grant the one-shot runs only as a service countdown: delay 0 is
        // raised to 1 second, targetMl defaults to 250, and no AlarmManager alarm is set.
        assertEquals(true, call("scheduleOneShot", map("id", 77, "delaySeconds", 0, "kind", "stand")));
        Intent countdown = nextStartedService();
        assertEquals("com.zalveria.app.FGS_ONESHOT", countdown.getAction());
        assertEquals(1, countdown.getIntExtra("delay_seconds", -1));
        assertEquals(77, countdown.getIntExtra("alarm_id", -1));
        assertEquals(250, countdown.getIntExtra("alarm_target_ml", -1));
        assertEquals(0, scheduledAlarms().size());

        // Once exact alarms are allowed, the same call also sets a non-repeating alarm, and a
        // missing delaySeconds becomes 900 seconds for the countdown.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        call("scheduleOneShot", map("id", 78));
        Intent alarm = alarmIntent(scheduledAlarms().get(0));
        assertEquals(78, alarm.getIntExtra("alarm_id", -1));
        assertEquals(false, alarm.getBooleanExtra("alarm_repeating", true));
        assertEquals(900, nextStartedService().getIntExtra("delay_seconds", -1));
    }

    @Test
    public void consumePendingDrinksKeepsPositiveAmountsOnce() {
        launch(null);
        // Of 250, "x", 0, -5 and 300, only the positive numbers survive, in order; the list is
        // removed when read, so the second call returns empty.
        app().getSharedPreferences("zalveria_pending_bg_drinks", 0).edit().putString("drinks_json", "[250, \"x\", 0, -5, 300]").commit();
        assertEquals(Arrays.asList(250, 300), call("consumePendingDrinks", null));
        assertEquals(0, ((List<?>) call("consumePendingDrinks", null)).size());

        // Unparseable JSON yields an empty list and still clears the preferences file.
        app().getSharedPreferences("zalveria_pending_bg_drinks", 0).edit().putString("drinks_json", "not json").commit();
        assertEquals(0, ((List<?>) call("consumePendingDrinks", null)).size());
        assertTrue(app().getSharedPreferences("zalveria_pending_bg_drinks", 0).getAll().isEmpty());
    }

    @Test
    public void anAlarmLaunchWaitsForConsumeInitialAlarmOnce() {
        launch(alarmLaunch(5, 0));
        Map<?, ?> alarm = (Map<?, ?>) call("consumeInitialAlarm", null);
        // The map always lists kind, id, hour, minute, targetMl, standMinutes, autoLogMl and
        // triggeredAt in this order, with defaults for the extras the launch left out.
        assertEquals("{kind=drink, id=5, hour=9, minute=0, targetMl=300, standMinutes=60, autoLogMl=0, triggeredAt=0}", alarm.toString());
        // The launch alarm is handed out once; a second call returns null.
        assertNull(call("consumeInitialAlarm", null));
    }

    @Test
    public void anAlarmReenteringTheAppReachesDartOnce() {
        ActivityController<MainActivity> controller = launch(null);
        // The launch itself emits onPendingDrinksReady first.
        assertEquals("onPendingDrinksReady", MainActivity.dartBridge.emitted.get(0).method);
        Intent intent = alarmLaunch(6, 150);
        // The same intent delivered twice yields one emission, so the count goes from 1 to 2, not
        // 3. The emitted alarm carries autoLogMl 150, and nothing is left in pendingAlarm.
        controller.newIntent(intent);
        controller.newIntent(intent);
        assertEquals(2, MainActivity.dartBridge.emitted.size());
        assertEquals(150, ((Map<?, ?>) MainActivity.dartBridge.emitted.get(1).arguments).get("autoLogMl"));
        assertNull(MainActivity.pendingAlarm);

        // Once destroyed, no bridge is attached and the alarm waits.
        controller.pause().stop().destroy();
        controller.newIntent(alarmLaunch(7, 0));
        assertEquals(7, MainActivity.pendingAlarm.get("id"));
    }

    @Test
    public void getPermissionsStatusReportsTheGrants() {
        launch(null);
        Map<?, ?> status = (Map<?, ?>) call("getPermissionsStatus", null);
        assertEquals(false, status.get("canDrawOverlays"));
        assertEquals(false, status.get("canScheduleExactAlarms"));
        // Robolectric's defaults give no overlay grant, no exact-alarm grant and a brand not
        // treated as Xiaomi.
        assertEquals(false, status.get("isXiaomi"));

        ShadowSettings.setCanDrawOverlays(true);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // The brand poco is reported as Xiaomi too.
        ShadowBuild.setBrand("poco");
        status = (Map<?, ?>) call("getPermissionsStatus", null);
        assertEquals(true, status.get("canDrawOverlays"));
        assertEquals(true, status.get("canScheduleExactAlarms"));
        assertEquals(true, status.get("isXiaomi"));
    }

    @Test
    public void permissionAndShareCallsOpenTheirScreens() {
        launch(null);
        // With no activity checks, the MIUI permission editor starts directly, with the app
        // package as extra_pkgname.
        call("openXiaomiPermissions", null);
        Intent miui = nextStartedActivity();
        assertEquals("com.miui.permcenter.permissions.PermissionsEditorActivity", miui.getComponent().getClassName());
        assertEquals("com.zalveria.app", miui.getStringExtra("extra_pkgname"));
        call("requestOverlayPermission", null);
        Intent overlay = nextStartedActivity();
        // The overlay settings screen opens for this app through a package: URI.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION + " package:com.zalveria.app", overlay.getAction() + " " + overlay.getData());
        call("requestExactAlarmPermission", null);
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, nextStartedActivity().getAction());
        call("requestFullScreenIntentPermission", null);
        assertEquals("android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT", nextStartedActivity().getAction());

        // The text is shared through a chooser that wraps the send intent, with subject Zalveria
        // Export.
        call("shareText", map("text", "a,b"));
        Intent chooser = nextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Zalveria Export a,b", share.getStringExtra(Intent.EXTRA_SUBJECT) + " " + share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void openXiaomiPermissionsFallsBackToTheAppDetails() {
        launch(null);
        // With activity checks on, starting an intent that resolves to nothing throws. The MIUI
        // editor therefore fails, and only the registered app-details screen can start.
        shadowOf(app()).checkActivities(true);
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, android.net.Uri.parse("package:com.zalveria.app"));
        android.content.pm.ResolveInfo settings = new android.content.pm.ResolveInfo();
        settings.activityInfo = new android.content.pm.ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "AppDetails";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(details, settings);
        call("openXiaomiPermissions", null);
        Intent started = nextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.zalveria.app", started.getAction() + " " + started.getData());
    }

    @Test
    public void saveCsvToDownloadsWritesTheFileWithAByteOrderMark() {
        launch(null);
        java.io.ByteArrayOutputStream written = new java.io.ByteArrayOutputStream();
        // The shadow resolver hands this stream to writes on this downloads URI, so the bytes the
        // save writes can be read back.
        shadowOf(app().getContentResolver()).registerOutputStreamSupplier(
            android.net.Uri.parse("content://media/external/downloads/1"), () -> written);
        // The call returns the file's relative path, and the written bytes start with the U+FEFF
        // byte order mark before the CSV text.
        assertEquals("Download/zalveria_export.csv", call("saveCsvToDownloads", map("content", "ml\n250")));
        assertEquals("\ufeffml\n250", new String(written.toByteArray(), java.nio.charset.StandardCharsets.UTF_8));
    }

    @Test
    public void stopAlarmSoundAndUnknownCalls() {
        launch(null);
        // With isForeground false, handleAlarm has the sound playing once idle() runs the queued
        // main-looper work.
        MainActivity.isForeground = false;
        AlarmNotifier.INSTANCE.handleAlarm(new AlarmSpec(1, "drink", 8, 0, 250, 60, "t", ""), app(), "k1");
        idle();
        assertTrue(AlarmSound.player.isPlaying());
        // stopAlarmSound sets the player to null and removes the alarm notification.
        assertEquals(true, call("stopAlarmSound", null));
        assertNull(AlarmSound.player);
        assertEquals(0, shadowOf(app().getSystemService(android.app.NotificationManager.class)).size());
        // A method name the bridge does not know returns notImplemented rather than an error.
        assertTrue(MainActivity.dartBridge.call("scheduleAlarm", null).notImplemented);
    }
}
