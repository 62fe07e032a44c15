package unnamed;

import com.zalveria.zalveria.MainActivity;

import java.util.Map;

public abstract class AlarmScheduler extends AlarmScheduler3 {
    /**
     * Marks a lazy value that has not been computed yet; no computed value is this object.
     */
    public static final Object UNINITIALIZED = new Object();

    /**
     * Hands an alarm to Dart in the shape MainActivity.parseAlarmIntent gives it, with nothing to
     * log automatically. It is emitted at once while a bridge is attached, else kept for
     * consumeInitialAlarm.
     */
    public static void deferAlarm(AlarmSpec alarm, long now) {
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
            MainActivity.pendingAlarm = data;
        }
    }
}
