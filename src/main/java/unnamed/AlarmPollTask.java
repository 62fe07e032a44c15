/*
 * Polls the stored alarms and fires each one whose hour and minute match the current clock time
 * through AlarmNotifier, then reposts itself on the service's handler to run again 15 seconds
 * later. Each run reloads the list from AlarmScheduler, so the check always uses the alarms stored
 * at that tick.
 */
package unnamed;

import android.content.Context;

import com.zalveria.zalveria.ZalveriaAlarmService;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public final class AlarmPollTask implements Runnable {

  public final ZalveriaAlarmService service;

  public AlarmPollTask(ZalveriaAlarmService service) {
    this.service = service;
  }

  @Override
  public void run() {
    Context ctx = service.getApplicationContext();
    List alarms = AlarmScheduler.loadAlarms(ctx);

    if (alarms.isEmpty()) {
      // The service gets a chance to stop before the task reposts itself.
      service.stopIfIdle();
      // keep polling even when no alarms are stored
      service.handler.postDelayed(this, 15000L);
      return;
    }

    Calendar now = Calendar.getInstance();
    int currentHour = now.get(Calendar.HOUR_OF_DAY);
    int currentMinute = now.get(Calendar.MINUTE);

    int dayOfYear = now.get(Calendar.DAY_OF_YEAR);
    int year = now.get(Calendar.YEAR);
    // Year plus day of year identifies today, so the key changes at midnight and across years.
    String todayKey = year + "_" + dayOfYear;

    Iterator iterator = alarms.iterator();

    while (true) {
      if (iterator.hasNext()) {
        AlarmSpec alarm = (AlarmSpec) iterator.next();
        if (!(alarm.hour == currentHour && alarm.minute == currentMinute)) continue;
        // For alarm 3 at 7:30, the uid is daily_3_<year>_<day>_7_30. Because polling runs every 15
        // seconds, one matching minute can pass the same uid to handleAlarm several times.
        String uid = "daily_" + alarm.id + "_" + todayKey + "_" + currentHour + "_" + currentMinute;
        AlarmNotifier.INSTANCE.handleAlarm(alarm, ctx, uid);
        continue;
      }

      service.handler.postDelayed(this, 15000L);
      break;
    }
  }

}
