package unnamed;

import android.content.Context;
import android.content.Intent;

import com.zalveria.zalveria.AlarmActionReceiver;

public abstract class AlarmIntents {

    /**
     * Null-safe equality: two nulls are equal, a null and a value are not.
     */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * The broadcast a reminder button sends to AlarmActionReceiver: the action kind (CONFIRM,
     * SNOOZE) and the alarm extras that receiver reads.
     */
    public static Intent actionIntent(AlarmSpec alarm, Context context, String actionKind) {
        Intent intent = new Intent(context, AlarmActionReceiver.class);
        intent.putExtra("action_kind", actionKind);
        intent.putExtra("alarm_kind", alarm.kind);
        intent.putExtra("alarm_target_ml", alarm.targetMl);
        intent.putExtra("alarm_stand_minutes", alarm.standMinutes);
        intent.putExtra("alarm_title", alarm.title);
        intent.putExtra("alarm_body", alarm.body);
        return intent;
    }
}
