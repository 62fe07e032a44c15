/*
 * Drives the alarm path end to end under Robolectric. The tests cover daily and one-shot
 * scheduling through the shadow AlarmManager, how AlarmNotifier.handleAlarm chooses between Dart,
 * the overlay card and a full-screen notification with the popup, the notification actions,
 * restoring on boot, and the guard service with its countdown and poll. Each test relies on
 * AppTestBase clearing static state first, and on idle() draining the main looper so that posted
 * work has run before anything is asserted. Drink notifications use id 88001, stand notifications
 * 88002, and the guard 88002's neighbour 88090.
 */
package com.zalveria.zalveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.WindowManager;

import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import unnamed.AlarmNotifier;
import unnamed.AlarmScheduler;
import unnamed.AlarmSound;
import unnamed.AlarmSpec;
import unnamed.ReminderOverlay;

public class AlarmFlowTest extends AppTestBase {
    /**
     * Id 11 at 08:05 with a 300 ml target; the assertions read these back from the rearm time, the
     * notification title and the Dart arguments.
     */
    static final AlarmSpec DRINK = new AlarmSpec(11, "drink", 8, 5, 300, 60, "Minum", "");
    /**
     * Its 45 reappears as the minutes in the stand notification text.
     */
    static final AlarmSpec STAND = new AlarmSpec(12, "stand", 14, 0, 250, 45, "Berdiri", "");

    static ShadowNotificationManager notifications() {
        return shadowOf(app().getSystemService(NotificationManager.class));
    }

    /**
     * Runs handleAlarm and idles so posted work completes, then fetches the notification by kind:
     * 88001 for drink and 88002 for anything else.
     */
    static Notification showInBackground(AlarmSpec alarm, String key) {
        AlarmNotifier.INSTANCE.handleAlarm(alarm, app(), key);
        idle();
        return notifications().getNotification(alarm.kind.equals("drink") ? 88001 : 88002);
    }

    @Test
    public void aFiredDailyAlarmIsRearmedForTomorrowAndShownOnce() {
        // Arms exactly one alarm. Firing it must leave exactly one, moved to a future trigger at
        // the same 8:05.
        AlarmScheduler.scheduleDaily(app(), app().getSystemService(AlarmManager.class), DRINK);
        alarmManager().fireAlarm(alarmManager().peekNextScheduledAlarm());
        idle();
        ShadowAlarmManager.ScheduledAlarm rearmed = scheduledAlarms().get(0);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(rearmed.getTriggerAtMs());
        assertEquals(1, scheduledAlarms().size());
        assertTrue(rearmed.getTriggerAtMs() > System.currentTimeMillis());
        // Calendar fields are not zero-padded here, so 08:05 reads as 8:5.
        assertEquals("8:5", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
        assertEquals(AlarmPopupActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // The same daily alarm delivered again that day shares its key and is dropped.
        alarmManager().fireAlarm(rearmed);
        idle();
        assertNull(nextStartedActivity());
    }

    @Test
    public void aOneShotAlarmIsNotRearmed() {
        // Grants the exact-alarm permission in the shadow before the one-shot is armed.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        AlarmScheduler.scheduleOneShot(app(), 9001, 900, "drink", 250, 60, "Minum", "");
        alarmManager().fireAlarm(alarmManager().peekNextScheduledAlarm());
        idle();
        // Nothing stays scheduled after firing, unlike the daily alarm, yet the drink notification
        // still appears.
        assertEquals(0, scheduledAlarms().size());
        assertNotNull(notifications().getNotification(88001));
    }

    @Test
    public void anAlarmInTheForegroundGoesToDart() {
        // With MainActivity launched, handleAlarm sends the alarm over MainActivity.dartBridge and
        // posts no notification, as the last assertion checks.
        MainActivityTest.launch(null);
        AlarmNotifier.INSTANCE.handleAlarm(DRINK, app(), "k1");
        idle();
        // The alarm is the second recorded emission. Its arguments form a map with kind, id,
        // targetMl and autoLogMl, and autoLogMl is 0 here.
        Map<?, ?> alarm = (Map<?, ?>) MainActivity.dartBridge.emitted.get(1).arguments;
        assertEquals("onAlarmTriggered drink 11 300 0", MainActivity.dartBridge.emitted.get(1).method + " "
            + alarm.get("kind") + " " + alarm.get("id") + " " + alarm.get("targetMl") + " " + alarm.get("autoLogMl"));
        // Even in the foreground a wake lock is held and the sound loops.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(AlarmSound.player.isPlaying() && AlarmSound.player.isLooping());
        assertEquals(0, notifications().size());

        // With no bridge attached the alarm waits for consumeInitialAlarm.
        MainActivity.dartBridge = null;
        AlarmNotifier.INSTANCE.handleAlarm(STAND, app(), "k2");
        // pendingAlarm is set synchronously, so no idle() is needed before reading it.
        assertEquals("stand", MainActivity.pendingAlarm.get("kind"));
    }

    @Test
    public void withOverlayPermissionTheCardIsAttachedOverOtherApps() {
        // With overlay permission granted, handleAlarm attaches the card through WindowManager
        // instead of notifying.
        ShadowSettings.setCanDrawOverlays(true);
        AlarmNotifier.INSTANCE.handleAlarm(DRINK, app(), "k1");
        idle();
        WindowManager windowManager = app().getSystemService(WindowManager.class);
        assertEquals(1, ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().size());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ReminderOverlay.overlayView.getLayoutParams();
        // TYPE_APPLICATION_OVERLAY with FLAG_SHOW_WHEN_LOCKED places the card over other apps and
        // over the lock screen.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);

        // A newer alarm replaces the card.
        AlarmNotifier.INSTANCE.handleAlarm(STAND, app(), "k2");
        idle();
        // Still one attached view, so the old card was taken away rather than stacked under the
        // new one.
        assertEquals(1, ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().size());
        assertEquals(0, notifications().size());
        // Its Close removes the card.
        ReminderCardTest.find(ReminderOverlay.overlayView, "✕ Tutup").performClick();
        assertEquals(0, ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().size());
    }

    @Test
    public void otherwiseAFullScreenNotificationAndThePopupShowTheAlarm() {
        // In the background with no overlay permission, the title carries the target and the
        // zero-padded time with a dot, 08.05.
        Notification notification = showInBackground(DRINK, "k1");
        assertEquals("💧 Waktunya Minum 300 ml! (08.05)", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Saatnya rehidrasi sesuai jadwal biologismu.", notification.extras.getString(Notification.EXTRA_TEXT));
        // The fullScreenIntent lets the popup open even when the device is locked.
        assertNotNull(notification.fullScreenIntent);
        assertEquals("✓ Catat 300 ml", notification.actions[0].title);
        assertEquals("⏰ Tunda 15m", notification.actions[1].title);
        Intent popup = nextStartedActivity();
        assertEquals(AlarmPopupActivity.class.getName(), popup.getComponent().getClassName());
        // The popup gets the target as the alarm_target_ml extra; the -1 default would show the
        // extra was missing.
        assertEquals(300, popup.getIntExtra("alarm_target_ml", -1));

        Notification stand = showInBackground(STAND, "k2");
        assertEquals("Setiap 45 menit duduk — berdiri & jalan ringan 2–3 menit.", stand.extras.getString(Notification.EXTRA_TEXT));
        // Stand alarms change both the confirm label and the body text.
        assertEquals("✓ Sudah Berdiri", stand.actions[0].title);
    }

    @Test
    public void confirmLogsTheDrinkForDartAndStopsTheAlarm() throws Exception {
        // actions[0] is confirm; sending its PendingIntent runs the receiver once the looper
        // idles. A stand confirm stores no drink, so drinks_json is never written.
        showInBackground(STAND, "k1").actions[0].actionIntent.send();
        idle();
        assertEquals("🙌 Bagus! Sirkulasi tubuh kembali segar.", ShadowToast.getTextOfLatestToast());
        assertFalse(app().getSharedPreferences("zalveria_pending_bg_drinks", 0).contains("drinks_json"));

        showInBackground(DRINK, "k2").actions[0].actionIntent.send();
        idle();
        assertEquals("💧 Tercatat 300 ml di Zalveria!", ShadowToast.getTextOfLatestToast());
        // Confirming also stops the sound, leaving AlarmSound.player null, and clears the
        // notification.
        assertNull(AlarmSound.player);
        assertEquals(0, notifications().size());
        // A second drink confirm appends another 300, so consumePendingDrinks returns both in
        // logged order once MainActivity launches.
        showInBackground(DRINK, "k3").actions[0].actionIntent.send();
        idle();
        MainActivityTest.launch(null);
        assertEquals(java.util.Arrays.asList(300, 300), MainActivityTest.call("consumePendingDrinks", null));
    }

    @Test
    public void snoozeShowsTheAlarmAgainInFifteenMinutes() throws Exception {
        // actions[1] is snooze, which starts the guard service with the FGS_ONESHOT action.
        showInBackground(STAND, "k1").actions[1].actionIntent.send();
        idle();
        Intent countdown = nextStartedService();
        assertEquals("com.zalveria.app.FGS_ONESHOT", countdown.getAction());
        // The snoozed stand alarm returns as id 9002 after 900 seconds, which is 15 minutes, and
        // keeps its 45 stand minutes.
        assertEquals("9002 900 stand 45", countdown.getIntExtra("alarm_id", 0) + " " + countdown.getIntExtra("delay_seconds", 0)
            + " " + countdown.getStringExtra("alarm_kind") + " " + countdown.getIntExtra("alarm_stand_minutes", 0));
        assertEquals("⏰ Pengingat ditunda 15 menit.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, notifications().size());
    }

    @Test
    public void anotherActionOnlyClearsTheAlarm() {
        showInBackground(DRINK, "k1");
        // The popup must be showing before the broadcast so the test can check that it gets
        // finished.
        AlarmPopupActivity popup = showPopup(nextStartedActivity()).get();
        // An action_kind of LATER closes the popup, stops the sound and clears the notification,
        // with no toast and no service start.
        app().sendBroadcast(new Intent(app(), AlarmActionReceiver.class).putExtra("action_kind", "LATER"));
        idle();
        assertTrue(popup.isFinishing());
        assertNull(AlarmSound.player);
        assertEquals(0, notifications().size());
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(nextStartedService());
    }

    @Test
    public void bootRestoresTheSavedAlarmsAndTheGuard() {
        // With no saved alarms, boot starts no service.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app().getPackageName()));
        idle();
        assertNull(nextStartedService());

        // Entries may leave out fields: kind and the first minute are missing here, and both are
        // still scheduled.
        saveAlarms("[{\"id\": 1, \"hour\": 6}, {\"id\": 2, \"hour\": 21, \"minute\": 15}]");
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app().getPackageName()));
        idle();
        assertEquals(2, scheduledAlarms().size());
        // Boot with saved alarms arms each one and starts the guard service.
        assertEquals(ZalveriaAlarmService.class.getName(), nextStartedService().getComponent().getClassName());
    }

    static ServiceController<ZalveriaAlarmService> startService(Intent intent) {
        // Creates the service, delivers start id 1 with flags 0, then idles so posted work has run
        // before the caller inspects it.
        ServiceController<ZalveriaAlarmService> controller = Robolectric.buildService(ZalveriaAlarmService.class, intent).create().startCommand(0, 1);
        idle();
        return controller;
    }

    static String foregroundText(ServiceController<ZalveriaAlarmService> controller) {
        // Returns the text of the guard's latest foreground notification, which reports its
        // status.
        return shadowOf(controller.get()).getLastForegroundNotification().extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void theGuardShowsTheNextAlarmAndStopsWhenIdle() {
        Calendar now = Calendar.getInstance();
        // Two hours ahead and one behind, wrapping at 24. At 14h, for example, later is 16 and
        // earlier is 13, so the earlier alarm has already passed and the guard should name 16.05.
        int later = (now.get(Calendar.HOUR_OF_DAY) + 2) % 24;
        int earlier = (now.get(Calendar.HOUR_OF_DAY) + 23) % 24;
        saveAlarms("[{\"id\": 1, \"kind\": \"drink\", \"hour\": " + earlier + "}, {\"id\": 2, \"kind\": \"stand\", \"hour\": " + later + ", \"minute\": 5}]");
        ServiceController<ZalveriaAlarmService> controller = startService(null);
        assertEquals(88090, shadowOf(controller.get()).getLastForegroundNotificationId());
        // String.format pads the hour to two digits to match the guard's text.
        assertEquals("Jadwal berikutnya: " + String.format("%02d", later) + ".05 (Berdiri)", foregroundText(controller));
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());

        // With no alarms left the guard falls back to its idle text, and it has stopped itself by
        // the time 15 seconds of looper time pass.
        saveAlarms("[]");
        controller.startCommand(0, 2);
        assertEquals("Siaga alarm pengingat", foregroundText(controller));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void aCountdownFiresItsAlarmOnceAfterTheDelay() {
        // A saved alarm keeps the guard running until the countdown has fired.
        saveAlarms("[{\"id\": 1}]");
        Intent countdown = new Intent("com.zalveria.app.FGS_ONESHOT").putExtra("delay_seconds", 10)
            .putExtra("alarm_id", 5).putExtra("alarm_kind", "stand");
        ServiceController<ZalveriaAlarmService> controller = startService(countdown);
        // The countdown text shows the full delay_seconds of 10.
        assertEquals("Alarm akan muncul dalam 10 detik…", foregroundText(controller));
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Started again for the same alarm: the countdown starts over, still one pending.
        controller.withIntent(countdown).startCommand(0, 2);
        // The restart releases the first wake lock, and pendingTasks still holds a single task.
        assertFalse(lock.isHeld());
        assertEquals(1, controller.get().pendingTasks.size());
        // That is 14 seconds in total but only 9 since the restart at 5, so the alarm has not
        // fired yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(notifications().getNotification(88002));

        // Clearing the saved alarms before the last second lets the guard stop itself as soon as
        // the countdown fires.
        saveAlarms("[]");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // At 5 + 9 + 1 seconds, exactly 10 after the restart, the stand notification appears.
        assertNotNull(notifications().getNotification(88002));
        assertTrue(controller.get().pendingTasks.isEmpty());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void thePollFiresASavedAlarmInItsMinute() {
        Calendar now = Calendar.getInstance();
        Calendar next = (Calendar) now.clone();
        next.add(Calendar.MINUTE, 1);
        // The minute may turn meanwhile: the alarms of either minute match, and only one of each id fires.
        String json = "";
        for (String kind : new String[] {"drink", "stand"}) {
            for (Calendar at : new Calendar[] {now, next}) {
                // Id 3 for drink and id 4 for stand, each listed at this minute and at the next.
                json += ", {\"id\": " + (kind.equals("drink") ? 3 : 4) + ", \"kind\": \"" + kind + "\", \"hour\": " + at.get(Calendar.HOUR_OF_DAY) + ", \"minute\": " + at.get(Calendar.MINUTE) + "}";
            }
        }
        // substring(2) drops the comma and space in front of the first entry.
        saveAlarms("[" + json.substring(2) + "]");
        startService(null);
        assertNotNull(notifications().getNotification(88001));
        assertNotNull(notifications().getNotification(88002));
        // Two activity starts, one popup for each alarm id.
        assertNotNull(nextStartedActivity());
        assertNotNull(nextStartedActivity());
        // Polls within the same minute give each alarm the same key, so neither is shown again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertNull(nextStartedActivity());
    }
}
