package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zalveria.zalveria.MainActivity;

/**
 * The card's two buttons. Confirm (built with the drink plan) opens the app with the alarm for
 * Dart to log and recount the day; Snooze (built with the alarm) shows it again in 15 minutes.
 * Both stop the alarm now showing first and close the card.
 */
public final class ClickListener implements View.OnClickListener {
    public final Context context;
    public final ReminderAction onClose;
    public final boolean isDrink;
    public final DrinkPlan plan;
    public final AlarmSpec alarm;

    public ClickListener(Context context, ReminderAction onClose, boolean isDrink, DrinkPlan plan) {
        this.context = context;
        this.onClose = onClose;
        this.isDrink = isDrink;
        this.plan = plan;
        this.alarm = null;
    }

    public ClickListener(Context context, boolean isDrink, AlarmSpec alarm, ReminderAction onClose) {
        this.context = context;
        this.onClose = onClose;
        this.isDrink = isDrink;
        this.plan = null;
        this.alarm = alarm;
    }

    @Override
    public void onClick(View view) {
        AlarmHandlers.stopCurrentAlarm(context);
        if (alarm == null) {
            onClose.run();
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("alarm_kind", isDrink ? "drink" : "stand");
            intent.putExtra("alarm_auto_log_ml", isDrink ? plan.amount : 0);
            intent.putExtra("alarm_triggered_at", System.currentTimeMillis());
            context.startActivity(intent);
            return;
        }
        // The same snooze as AlarmActionReceiver's: a fixed id per kind, 900 s.
        AlarmScheduler.scheduleOneShot(context, isDrink ? 9001 : 9002, 900, alarm.kind, alarm.targetMl, alarm.standMinutes, alarm.title, alarm.body);
        Toast.makeText(context, "⏰ Pengingat ditunda 15 menit.", Toast.LENGTH_SHORT).show();
        onClose.run();
    }
}
