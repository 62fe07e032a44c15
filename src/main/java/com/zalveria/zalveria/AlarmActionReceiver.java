package com.zalveria.zalveria;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import unnamed.ActionRunnable;
import unnamed.AlarmHandlers;
import unnamed.AlarmScheduler;
import unnamed.PopupController;
import unnamed.ReminderOverlay;

/**
 * Receives broadcasts from the buttons of the alarm reminder.
 *
 *   CONFIRM  → log the drink / acknowledge the stand break
 *   SNOOZE   → schedule the reminder again in 15 minutes
 *   anything else only clears the current alarm.
 */
public final class AlarmActionReceiver extends BroadcastReceiver {
    public static final int NO_VALUE       = 0;

    @Override public void onReceive(Context context, Intent intent) {
        String actionKind = intent.getStringExtra("action_kind");
        // A missing action kind is treated as DISMISS, which only clears the current alarm.
        if (actionKind == null) actionKind = "DISMISS";

        String kind       = intent.getStringExtra("alarm_kind");
        if (kind == null) kind = "drink";

        // Defaults apply when the broadcast leaves these extras out: 250 ml and 60 minutes.
        int targetMl      = intent.getIntExtra("alarm_target_ml", 250);
        int standMinutes  = intent.getIntExtra("alarm_stand_minutes", 60);
        String title      = intent.getStringExtra("alarm_title");
        if (title == null) title = "Zalveria";
        String body       = intent.getStringExtra("alarm_body");
        if (body == null) body = "";

        // Stop the alarm that is currently showing before handling the action
        AlarmHandlers.stopCurrentAlarm(context);
        ReminderOverlay.mainHandler.post(new ActionRunnable(4));

        PopupController.closePopup();

        if (actionKind.equals("CONFIRM")) {
            if (kind.equals("drink")) {
                // Logs exactly the target amount carried by the alarm, not a user-entered value.
                MainActivity.drinkLock.recordDrink(context, targetMl);
                Toast.makeText(context, "💧 Tercatat " + targetMl + " ml di Zalveria!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "🙌 Bagus! Sirkulasi tubuh kembali segar.", Toast.LENGTH_SHORT).show();
            }
        } else if (actionKind.equals("SNOOZE")) {
            // Each kind has its own fixed snooze id, so a drink snooze and a stand snooze never
            // share an id.
            int snoozeId = kind.equals("drink")
                ? 9001
                : 9002;
            // Delay is given in seconds (15 minutes)
            AlarmScheduler.scheduleOneShot(context, snoozeId, 900, kind, targetMl, standMinutes, title, body);
            Toast.makeText(context, "⏰ Pengingat ditunda 15 menit.", Toast.LENGTH_SHORT).show();
        }
    }
}
