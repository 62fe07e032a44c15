/*
 * Hosts the Flutter engine and answers a Dart method channel that schedules daily and one-shot
 * alarms, stops alarm sound, drains drink amounts queued while the app was in the background,
 * reports and opens permission screens, shares text and saves CSV exports. An alarm that launches
 * or re-enters the activity arrives as intent extras, which parseAlarmIntent turns into a map. If
 * the Dart bridge exists, the map is emitted as an event; otherwise it is parked in pendingAlarm
 * until Dart calls consumeInitialAlarm. Static volatile fields hold state that other code can
 * read: dartBridge is set in configureFlutterEngine and cleared in onDestroy, isForeground follows
 * onResume and onPause, and drinkLock serialises access to the pending-drinks preferences. The
 * daily alarm list is persisted as JSON so that the next scheduleAlarms call can cancel every old
 * alarm before scheduling the new list.
 */
package com.zalveria.zalveria;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlarmGuard;
import unnamed.AlarmScheduler;
import unnamed.AlarmSound;
import unnamed.AlarmSpec;
import unnamed.ActionRunnable;
import unnamed.BaseActivity;
import unnamed.ChannelResult;
import unnamed.DartBridge;
import unnamed.EmptyValues;
import unnamed.Encodings;
import unnamed.FlutterEngine;
import unnamed.IntList;
import unnamed.KeyValuePair;
import unnamed.LockObject;
import unnamed.MapBuilder;
import unnamed.MethodCallData;
import unnamed.ReminderOverlay;

/**
 * Lifecycle callbacks run on the instance, while the channel handler is a static method that takes
 * the activity as a parameter, so the two share state only through the static fields below.
 */
public final class MainActivity extends BaseActivity {

    /**
     * These event names are sent through DartBridge.emit, and the Dart side has to listen for the
     * same strings.
     */
    private static final String EVENT_ON_ALARM_TRIGGERED = "onAlarmTriggered";
    private static final String EVENT_ON_PENDING_DRINKS_READY = "onPendingDrinksReady";

    // Alarm data kept until Dart reads it once via consumeInitialAlarm.
    public static volatile Map<String, Object> pendingAlarm = null;

    // Bridge to Dart. Cleared in onDestroy.
    public static volatile DartBridge dartBridge = null;

    // True while the activity is in the foreground (onResume → onPause).
    public static volatile boolean isForeground = false;

    /**
     * Public and static so other code can synchronise on the same object; consumePendingDrinks
     * holds it for the whole read-and-remove of drinks_json, so a writer that takes this lock
     * cannot interleave with it.
     */
    public static final LockObject drinkLock = new LockObject(19);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 27 the activity itself can be shown over the lock screen and turn the screen
        // on; older releases need the equivalent window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            );
        }
        // Alarm data from the launching intent is parked for consumeInitialAlarm rather than
        // emitted here.
        Map<String, Object> alarmData = parseAlarmIntent(getIntent());
        if (alarmData != null) {
            // Only an alarm intent overwrites the field, so a plain launch leaves an alarm that is
            // already parked in place.
            pendingAlarm = alarmData;
        }
    }

    @Override
    public final void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // The channel name must match the one used on the Dart side.
        DartBridge bridge = new DartBridge(flutterEngine, "com.zalveria.app/alarm");
        bridge.setMethodCallHandler((call, result) -> {
            try {
                // Only JSONException, which only the JSONObject.put calls in scheduleAlarms can
                // raise, is turned into a channel error with code "JSON"; other exceptions are not
                // caught here.
                handleMethodCall(this, call, result);
            } catch (JSONException e) {
                result.error("JSON", e.getMessage(), null);
            }
        });
        // The bridge is published only after its handler is set, so any reader of dartBridge gets
        // a channel that can already answer calls.
        dartBridge = bridge;
    }

    @Override
    public final void onDestroy() {
        if (dartBridge != null) {
            // Once this is null, onNewIntent parks alarms in pendingAlarm and onResume stops
            // emitting events.
            dartBridge = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that first
        // launched the activity.
        setIntent(intent);

        Map<String, Object> alarmData = parseAlarmIntent(intent);
        // Intents without alarm extras change nothing beyond the stored intent.
        if (alarmData == null) return;

        // The same ActionRunnable action is posted by stopAlarmSound.
        ReminderOverlay.mainHandler.post(new ActionRunnable(4));

        // The volatile field is read once, so the null check and the emit use the same instance
        // even if onDestroy clears it in between.
        DartBridge bridge = dartBridge;
        if (bridge != null) {
            bridge.emit(EVENT_ON_ALARM_TRIGGERED, alarmData, null);
        } else {
            // Only one alarm is kept: a second alarm that arrives before Dart consumes the first
            // replaces it.
            pendingAlarm = alarmData;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        isForeground = true;
        // Notify Dart that pending drinks may be ready.
        DartBridge bridge = dartBridge;
        if (bridge != null) {
            // The event has no payload; it only signals Dart that queued drinks may be waiting for
            // consumePendingDrinks.
            bridge.emit(EVENT_ON_PENDING_DRINKS_READY, null, null);
        }
    }

    @Override
    public final void onPause() {
        // Cleared before super.onPause, so code that checks the flag stops treating the activity
        // as visible as early as possible.
        isForeground = false;
        super.onPause();
    }

    /**
     * Returns null for a null intent or one without alarm_kind. Missing numeric extras default to
     * id, hour, minute, autoLogMl and triggeredAt 0, targetMl 250 and standMinutes 60; for
     * example, an intent carrying only kind "stand" yields hour 0, minute 0 and standMinutes 60.
     */
    public static Map<String, Object> parseAlarmIntent(Intent intent) {
        if (intent == null) return null;
        String kind = intent.getStringExtra("alarm_kind");
        if (kind == null) return null;

        Map<String, Object> data = MapBuilder.mapOf(new KeyValuePair[] {
            new KeyValuePair("kind", kind),
            new KeyValuePair("id", intent.getIntExtra("alarm_id", 0)),
            new KeyValuePair("hour", intent.getIntExtra("alarm_hour", 0)),
            new KeyValuePair("minute", intent.getIntExtra("alarm_minute", 0)),
            new KeyValuePair("targetMl", intent.getIntExtra("alarm_target_ml", 250)),
            new KeyValuePair("standMinutes", intent.getIntExtra("alarm_stand_minutes", 60)),
            new KeyValuePair("autoLogMl", intent.getIntExtra("alarm_auto_log_ml", 0)),
            new KeyValuePair("triggeredAt", intent.getLongExtra("alarm_triggered_at", 0L))
        });
        // Removing the kind marker makes a second parse of the same Intent object return null, so
        // each alarm is reported at most once.
        intent.removeExtra("alarm_kind");
        return data;
    }

    /**
     * Dispatches on the method name. Every case ends by calling result exactly once when it
     * completes normally, and an unknown name gets notImplemented.
     */
    public static void handleMethodCall(final MainActivity activity, MethodCallData call, final ChannelResult result) throws JSONException {
        switch (call.method) {
            case "scheduleAlarms": {
                // A non-list argument throws ClassCastException here, and any element that is not
                // a map throws in the loop below.
                List<?> mapsAny = (List<?>) call.argument("alarms");
                if (mapsAny == null) mapsAny = EmptyValues.EMPTY_LIST;
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> maps = (List<Map<String, Object>>) mapsAny;

                List<AlarmSpec> specs = new ArrayList<>(maps.size());
                // A missing or wrongly typed field falls back to its default: id 1001, kind
                // "drink", 08:00, 250 ml, 60 stand minutes, title "Zalveria", empty body. A numeric
                // string also takes the default, and doubles are truncated, so 7.9 becomes hour 7.
                for (Map<String, Object> m : maps) {
                    Object idValue = m.get("id");
                    Number id = idValue instanceof Number ? (Number) idValue : null;
                    Object hourValue = m.get("hour");
                    Number hour = hourValue instanceof Number ? (Number) hourValue : null;
                    Object minuteValue = m.get("minute");
                    Number minute = minuteValue instanceof Number ? (Number) minuteValue : null;
                    Object targetMlValue = m.get("targetMl");
                    Number targetMl = targetMlValue instanceof Number ? (Number) targetMlValue : null;
                    Object standMinutesValue = m.get("standMinutes");
                    Number standMinutes = standMinutesValue instanceof Number ? (Number) standMinutesValue : null;
                    Object titleValue = m.get("title");
                    String title = titleValue instanceof String ? (String) titleValue : null;
                    Object bodyValue = m.get("body");
                    String body = bodyValue instanceof String ? (String) bodyValue : null;

                    Object kindValue = m.get("kind");
                    String kind = kindValue instanceof String ? (String) kindValue : null;

                    specs.add(new AlarmSpec(
                        id != null ? id.intValue() : 1001,
                        kind != null ? kind : "drink",
                        hour != null ? hour.intValue() : 8,
                        minute != null ? minute.intValue() : 0,
                        targetMl != null ? targetMl.intValue() : 250,
                        standMinutes != null ? standMinutes.intValue() : 60,
                        title != null ? title : "Zalveria",
                        body != null ? body : ""
                    ));
                }

                Context context = activity.getApplicationContext();

                // 1. Cancel all previously persisted alarms (including any
                //    entries that no longer appear in the new list).
                SharedPreferences sp = context.getSharedPreferences(
                    "zalveria_native_alarms",
                    Context.MODE_PRIVATE
                );
                // AlarmManager.cancel removes alarms whose PendingIntent matches, so cancellation
                // only works if buildAlarmIntent rebuilds a matching intent from the stored
                // fields.
                List<AlarmSpec> old = AlarmScheduler.parseAlarms(
                    sp.getString("daily_alarms_json", null)
                );
                AlarmManager am = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
                for (AlarmSpec spec : old) {
                    am.cancel(AlarmScheduler.buildAlarmIntent(context, spec, true));
                }

                // 2. Persist the new list and schedule the alarms.
                JSONArray arr = new JSONArray();
                // All old alarms are cancelled before any new ones are scheduled, so an id that
                // appears in both lists stays scheduled. For example, old ids 1001 and 1002 with
                // new id 1001: both are cancelled, then 1001 is scheduled again and 1002 stays
                // off.
                for (AlarmSpec spec : specs) {
                    JSONObject obj = new JSONObject();
                    obj.put("id", spec.id);
                    obj.put("kind", spec.kind);
                    obj.put("hour", spec.hour);
                    obj.put("minute", spec.minute);
                    obj.put("targetMl", spec.targetMl);
                    obj.put("standMinutes", spec.standMinutes);
                    obj.put("title", spec.title);
                    obj.put("body", spec.body);
                    arr.put(obj);
                    AlarmScheduler.scheduleDaily(context, am, spec);
                }
                // The new list is saved only after the loop finishes; if anything above throws,
                // the preference keeps the previous list. apply writes asynchronously.
                sp.edit()
                    .putString("daily_alarms_json", arr.toString())
                    .apply();

                AlarmGuard.ensureGuard(context);
                result.success(true);
                break;
            }

            case "scheduleOneShot": {
                // Unlike scheduleAlarms, these casts throw on a wrong type, and only null takes a
                // default: id 9099, delay 900 s (15 minutes), kind "drink", 250 ml, 60 minutes,
                // title "Zalveria", empty body.
                Number oneShotId = (Number) call.argument("id");
                Number snoozeDelaySeconds = (Number) call.argument("delaySeconds");
                String oneShotKind = (String) call.argument("kind");
                Number oneShotTargetMl = (Number) call.argument("targetMl");
                Number oneShotStandMinutes = (Number) call.argument("standMinutes");
                String oneShotTitle = (String) call.argument("title");
                String oneShotBody = (String) call.argument("body");
                // intValue truncates fractional values, so a delaySeconds of 90.7 schedules after
                // 90 seconds.
                AlarmScheduler.scheduleOneShot(
                    activity.getApplicationContext(),
                    oneShotId != null ? oneShotId.intValue() : 9099,
                    snoozeDelaySeconds != null ? snoozeDelaySeconds.intValue() : 900,
                    oneShotKind != null ? oneShotKind : "drink",
                    oneShotTargetMl != null ? oneShotTargetMl.intValue() : 250,
                    oneShotStandMinutes != null ? oneShotStandMinutes.intValue() : 60,
                    oneShotTitle != null ? oneShotTitle : "Zalveria",
                    oneShotBody != null ? oneShotBody : "");
                result.success(true);
                break;
            }

            case "stopAlarmSound": {
                AlarmSound.stopSound();
                // Cancel the alarm notifications.
                Object service = activity.getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationManager nm =
                    service instanceof NotificationManager ? (NotificationManager) service : null;
                // Neither notification is cancelled if the service is not a NotificationManager.
                if (nm != null) {
                    nm.cancel(88001);
                }
                if (nm != null) {
                    nm.cancel(88002);
                }
                // Posts the same ActionRunnable action that onNewIntent posts when an alarm
                // arrives.
                ReminderOverlay.mainHandler.post(new ActionRunnable(4));
                result.success(true);
                break;
            }

            case "consumePendingDrinks": {
                Context context = activity.getApplicationContext();
                Object drinks;
                // Read and clear atomically under the lock.
                synchronized (drinkLock) {
                    SharedPreferences sp =
                        context.getApplicationContext()
                            .getSharedPreferences(
                                "zalveria_pending_bg_drinks",
                                Context.MODE_PRIVATE
                            );
                    // The stored value is a JSON array of millilitre amounts; a missing key means
                    // nothing is queued and an empty list is returned.
                    String raw = sp.getString("drinks_json", null);
                    if (raw == null) {
                        drinks = EmptyValues.EMPTY_LIST;
                    } else {
                        // commit() writes synchronously before the lock is released.
                        sp.edit().remove("drinks_json").commit();
                        try {
                            JSONArray arr = new JSONArray(raw);
                            IntList list = new IntList(10);
                            int n = arr.length();
                            for (int i = 0; i < n; i++) {
                                // optInt maps entries it cannot read as numbers to 0, and only
                                // positive amounts are kept: [250, 0, -5, 300] yields [250, 300].
                                int ml = arr.optInt(i, 0);
                                if (ml > 0) list.add(Integer.valueOf(ml));
                            }
                            list.checkIsMutable();
                            // The list is frozen before it is handed out, and an empty result is
                            // replaced by the shared IntList.EMPTY.
                            list.isReadOnly = true;
                            drinks = list.length <= 0 ? IntList.EMPTY : list;
                        } catch (Throwable e) {
                            drinks = EmptyValues.EMPTY_LIST;
                        }
                    }
                }
                // The reply is sent after the lock is released, so the channel call never runs
                // while the lock is held.
                result.success(drinks);
                break;
            }

            case "consumeInitialAlarm": {
                // Hands over the parked alarm and clears it, so a second call returns null until
                // another alarm arrives.
                Map<String, Object> data = pendingAlarm;
                pendingAlarm = null;
                result.success(data);
                break;
            }

            case "getPermissionsStatus": {
                boolean canDrawOverlays = Settings.canDrawOverlays(activity);
                boolean canScheduleExact;
                // Below API 31 exact alarms need no grant, so the flag is reported as true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    Object alarmService = activity.getSystemService(Context.ALARM_SERVICE);
                    AlarmManager am = alarmService instanceof AlarmManager ? (AlarmManager) alarmService : null;
                    canScheduleExact = am != null && am.canScheduleExactAlarms();
                } else {
                    canScheduleExact = true;
                }
                boolean canUseFullScreenIntent = true;
                Object notificationService = activity.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationManager nm = notificationService instanceof NotificationManager
                    ? (NotificationManager) notificationService : null;
                // Below API 34, or when the notification service is unavailable, full-screen
                // intents are reported as allowed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    if (nm != null) {
                        canUseFullScreenIntent = nm.canUseFullScreenIntent();
                    }
                }
                // Compares Build.MANUFACTURER and Build.BRAND with fixed names, ignoring case;
                // Dart uses the flag to decide whether to offer openXiaomiPermissions.
                boolean isXiaomi =
                    "xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER) ||
                    "POCO".equalsIgnoreCase(android.os.Build.BRAND) ||
                    "Redmi".equalsIgnoreCase(android.os.Build.BRAND);
                result.success(MapBuilder.mapOf(new KeyValuePair[] {
                    new KeyValuePair("canDrawOverlays", canDrawOverlays),
                    new KeyValuePair("canScheduleExactAlarms", canScheduleExact),
                    new KeyValuePair("canUseFullScreenIntent", canUseFullScreenIntent),
                    new KeyValuePair("isXiaomi", isXiaomi)
                }));
                break;
            }

            case "openXiaomiPermissions": {
                try {
                    // Opens a vendor permission editor by explicit component. If starting it
                    // throws, for example because that component is absent, the generic
                    // app-details screen for this package opens instead.
                    Intent miPerm = new Intent("miui.intent.action.APP_PERM_EDITOR");
                    miPerm.setClassName(
                        "com.miui.securitycenter",
                        "com.miui.permcenter.permissions.PermissionsEditorActivity"
                    );
                    miPerm.putExtra("extra_pkgname", activity.getPackageName());
                    activity.startActivity(miPerm);
                } catch (Throwable e) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(
                        Uri.parse("package:" + activity.getPackageName())
                    );
                    activity.startActivity(intent);
                }
                // Success means a settings screen was launched, not that any permission was
                // granted.
                result.success(true);
                break;
            }

            case "requestOverlayPermission": {
                // If the overlay settings action cannot be started, the app-details screen is used
                // instead.
                try {
                    Uri uri = Uri.parse("package:" + activity.getPackageName());
                    activity.startActivity(
                        new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri)
                    );
                } catch (Throwable e) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(
                        Uri.parse("package:" + activity.getPackageName())
                    );
                    activity.startActivity(intent);
                }
                result.success(true);
                break;
            }

            case "requestExactAlarmPermission": {
                // Below API 31 no screen is opened. Launch failures are ignored and the call still
                // succeeds.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    try {
                        Uri uri = Uri.parse("package:" + activity.getPackageName());
                        activity.startActivity(
                            new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, uri)
                        );
                    } catch (Throwable e) { }
                }
                result.success(true);
                break;
            }

            case "requestFullScreenIntentPermission": {
                // Below API 34 nothing is opened, and failures to start the settings screen are
                // swallowed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    try {
                        Uri uri = Uri.parse("package:" + activity.getPackageName());
                        activity.startActivity(
                            new Intent("android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT", uri)
                        );
                    } catch (Throwable e) { }
                }
                result.success(true);
                break;
            }

            // Missing arguments default to subject "Zalveria Export" and empty text. The subject is
            // also used as the chooser title.
            case "shareText": {
                // A non-String argument throws ClassCastException here, and the caller does not
                // catch it.
                String subject = (String) call.argument("subject");
                if (subject == null) subject = "Zalveria Export";
                String text = (String) call.argument("text");
                if (text == null) text = "";

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                // Reports success once the chooser is started; whether the user actually shared
                // anything is not known here.
                activity.startActivity(Intent.createChooser(shareIntent, subject));
                result.success(true);
                break;
            }

            case "saveCsvToDownloads": {
                // Defaults to "zalveria_export.csv" and empty content. Dart receives the saved
                // location, or null when saving fails.
                String fileName = (String) call.argument("fileName");
                if (fileName == null) fileName = "zalveria_export.csv";
                String content = (String) call.argument("content");
                if (content == null) content = "";

                result.success(saveCsvToDownloads(activity, fileName, content));
                break;
            }

            default:
                result.notImplemented();
        }
    }

    /**
     * From API 29 the file goes through MediaStore into Downloads and the returned string is
     * "Download/" plus the name, not an absolute path. Older releases write directly to the public
     * Downloads directory and return the absolute path. Any Throwable gives null.
     */
    private static String saveCsvToDownloads(Context context, String fileName, String content) {
        try {
            // Prefix a byte order mark.
            byte[] data = "\ufeff".concat(content).getBytes(Encodings.DEFAULT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "text/csv");
                values.put(
                    MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_DOWNLOADS
                );

                Uri uri = context.getContentResolver().insert(
                    MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                    values
                );
                // A failed MediaStore insert returns null, so the caller gets null instead of a
                // path.
                if (uri == null) return null;

                try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                    if (out != null) {
                        out.write(data);
                    }
                }
                return "Download/" + fileName;
            }

            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File outFile = new File(dir, fileName);
            // FileOutputStream truncates an existing file, so saving report.csv twice on older
            // releases leaves only the second content.
            try (FileOutputStream out = new FileOutputStream(outFile)) {
                out.write(data);
            }
            return outFile.getAbsolutePath();
        } catch (Throwable e) {
            return null;
        }
    }
}
