/*
 * Turns reminders into system alarms and back. Daily alarms come from JSON saved in preferences
 * (loadAlarms, then parseAlarms) and go through scheduleDaily. One-shots go through
 * scheduleOneShot. Both build a broadcast with buildAlarmIntent and register it with setAlarm.
 * cancelReminders clears the shown notifications, and deferAlarm hands a triggered alarm to Dart
 * now or later.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.zalveria.zalveria.AlarmReceiver;
import com.zalveria.zalveria.ZalveriaAlarmService;
import com.zalveria.zalveria.MainActivity;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AlarmScheduler {
  /**
   * Marks a lazy value that has not been computed yet; no computed value is this object.
   */
  public static final Object UNINITIALIZED = new Object();

  /**
   * Tries three ways, in order. First an alarm clock whose show intent opens MainActivity. If that
   * throws SecurityException, an exact wake-up alarm. If that throws anything, an inexact one. The
   * return keeps a registered alarm clock from also being set by the fallbacks.
   */
  public static void setAlarm(Context context, AlarmManager alarmManager, long triggerAtMillis, PendingIntent br) {
    try {
      Intent showIntent = new Intent(context, MainActivity.class);
      PendingIntent showPendingIntent = PendingIntent.getActivity(context, 0, showIntent,
              PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerAtMillis, showPendingIntent), br);
      return;
    } catch (SecurityException ignored) {
    }
    try {
      alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, br);
    } catch (Throwable th) {
      alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, br);
    }
  }

  /**
   * Cancels the two fixed notification ids. Without a NotificationManager nothing is cancelled.
   */
  public static void cancelReminders(Context context) {
    Object service = context.getSystemService(Context.NOTIFICATION_SERVICE);
    NotificationManager nm = service instanceof NotificationManager ? (NotificationManager) service : null;
    if (nm != null) {
      nm.cancel(88001);
    }

    if (nm != null) {
      nm.cancel(88002);
    }
  }

  /**
   * The action carries the alarm id and the id is also the request code, so each id gets its own
   * PendingIntent. With FLAG_UPDATE_CURRENT, rescheduling an id replaces the extras of the earlier
   * one.
   */
  public static PendingIntent buildAlarmIntent(Context context, AlarmSpec alarm, boolean repeating) {
    Intent intent = new Intent(context, AlarmReceiver.class);
    intent.setAction("com.zalveria.app.ALARM_TRIGGER_" + alarm.id);
    intent.putExtra("alarm_id", alarm.id);
    intent.putExtra("alarm_kind", alarm.kind);
    intent.putExtra("alarm_hour", alarm.hour);
    intent.putExtra("alarm_minute", alarm.minute);
    intent.putExtra("alarm_target_ml", alarm.targetMl);
    intent.putExtra("alarm_stand_minutes", alarm.standMinutes);
    intent.putExtra("alarm_title", alarm.title);
    intent.putExtra("alarm_body", alarm.body);
    intent.putExtra("alarm_repeating", repeating);
    return PendingIntent.getBroadcast(context, alarm.id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }

  /**
   * Fires at hour:minute today, or tomorrow once that time has passed. At 09:30, an 08:00 alarm
   * goes to tomorrow at 08:00. Because the test is <=, a time equal to now also moves a day.
   */
  public static void scheduleDaily(Context context, AlarmManager alarmManager, AlarmSpec alarm) {
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.HOUR_OF_DAY, alarm.hour);
    cal.set(Calendar.MINUTE, alarm.minute);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    if (cal.getTimeInMillis() <= System.currentTimeMillis()) {
      cal.add(Calendar.DAY_OF_YEAR, 1);
    }
    PendingIntent br = buildAlarmIntent(context, alarm, true);
    setAlarm(context, alarmManager, cal.getTimeInMillis(), br);
  }

  public static void scheduleOneShot(Context context, int id, int delaySeconds, String kind, int targetMl, int standMinutes, String title, String body) {
    // A delay below 1, such as 0 or -5, becomes 1 second.
    int delaySeconds_ = (delaySeconds < 1) ? 1 : delaySeconds;
    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // The 1000L keeps the product in long. A 900 s snooze fires 900000 ms from now.
    long triggerAt = System.currentTimeMillis() + delaySeconds_ * 1000L;
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(triggerAt);
    // Hour and minute come from the trigger time, so 23:50 plus 900 s gives 00:05.
    AlarmSpec alarm = new AlarmSpec(id, kind, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), targetMl, standMinutes, title, body);

    Context ctx = context.getApplicationContext();
    Intent intent = new Intent(ctx, ZalveriaAlarmService.class);
    intent.setAction("com.zalveria.app.FGS_ONESHOT");
    intent.putExtra("delay_seconds", delaySeconds_);
    intent.putExtra("alarm_id", id);
    intent.putExtra("alarm_kind", kind);
    intent.putExtra("alarm_hour", cal.get(Calendar.HOUR_OF_DAY));
    intent.putExtra("alarm_minute", cal.get(Calendar.MINUTE));
    intent.putExtra("alarm_target_ml", targetMl);
    intent.putExtra("alarm_stand_minutes", standMinutes);
    intent.putExtra("alarm_title", title);
    intent.putExtra("alarm_body", body);
    // The service is started for every one-shot. The system alarm below is set only when exact
    // alarms are allowed.
    ServiceStarter.startForegroundService(ctx, intent);
    boolean canScheduleExact;
    // Below Android 12 exact alarms are always allowed. From Android 12 on,
    // AlarmManager.canScheduleExactAlarms decides.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      Object service = context.getSystemService(Context.ALARM_SERVICE);
      AlarmManager exactAlarmManager = (service instanceof AlarmManager) ? (AlarmManager) service : null;
      if (exactAlarmManager == null) {
        canScheduleExact = false;
      } else {
        canScheduleExact = exactAlarmManager.canScheduleExactAlarms();
      }
    } else {
      canScheduleExact = true;
    }
    if (canScheduleExact) {
      setAlarm(context, am, triggerAt, buildAlarmIntent(context, alarm, false));
    }
  }

  /**
   * Null, blank or unreadable JSON gives the shared empty list.
   */
  public static List parseAlarms(String rawJson) {
    if (rawJson == null || StringUtils.isBlank(rawJson)) return EmptyValues.EMPTY_LIST;
    try {
      JSONArray arr = new JSONArray(rawJson);
      ArrayLists out = new ArrayLists(10);

      int len = arr.length();
      for (int i = 0; i < len; i++) {
        JSONObject o = arr.getJSONObject(i);
        // Missing fields get defaults: id 0, kind "drink", 08:00, 250 ml, 60 minutes, title
        // "Zalveria", empty body.
        out.add(new AlarmSpec(o.optInt("id"), Objects.requireNonNull(o.optString("kind", "drink")), o.optInt("hour", 8), o.optInt("minute", 0), o.optInt("targetMl", 250), o.optInt("standMinutes", 60), Objects.requireNonNull(o.optString("title", "Zalveria")), Objects.requireNonNull(o.optString("body", ""))));
      }

      // The list is marked read-only before return, and a list with no entries gives
      // ArrayLists.EMPTY.
      out.checkIsMutable();
      out.isReadOnly = true;
      return out.length > 0 ? out : ArrayLists.EMPTY;
    } catch (Throwable e) {
      // Any failure, such as an element that is not an object, drops the whole list rather than
      // keeping the entries already read.
      return EmptyValues.EMPTY_LIST;
    }
  }

  public static List loadAlarms(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("zalveria_native_alarms", Context.MODE_PRIVATE);
    // With nothing stored the string is null, so parseAlarms returns an empty list.
    String json = prefs.getString("daily_alarms_json", null);
    return parseAlarms(json);
  }

  /**
   * Hands an alarm to Dart in the shape MainActivity.parseAlarmIntent gives it, with nothing to
   * log automatically. It is emitted at once while a bridge is attached, else kept for
   * consumeInitialAlarm.
   */
  public static void deferAlarm(AlarmSpec alarm, long now) {
    // The keys keep this order in the map handed to Dart.
    Map<String, Object> data = MapBuilder.mapOf(new KeyValuePair[] {
      new KeyValuePair("kind", alarm.kind),
      new KeyValuePair("id", alarm.id),
      new KeyValuePair("hour", alarm.hour),
      new KeyValuePair("minute", alarm.minute),
      new KeyValuePair("targetMl", alarm.targetMl),
      new KeyValuePair("standMinutes", alarm.standMinutes),
      new KeyValuePair("autoLogMl", 0),
      new KeyValuePair("triggeredAt", now)
    });
    DartBridge bridge = MainActivity.dartBridge;
    if (bridge != null) {
      bridge.emit("onAlarmTriggered", data, null);
    } else {
      // Only one alarm is kept while no bridge is attached, so a later alarm replaces an earlier
      // one not yet consumed.
      MainActivity.pendingAlarm = data;
    }
  }

}
