/*
 * Binds one preset value to the reminder card's amount state. When a chip is tapped, that value
 * goes to ReminderOverlay.updateAmountLabels together with the card's target, plan and labels.
 */
package unnamed;

import android.widget.TextView;

/**
 * A preset chip of the picker: sets the amount to its value.
 */
public final class PresetClickListener implements ReminderAction {
    public final int value;
    public final int target;
    public final TargetListener targetListener;
    public final DrinkPlan plan;
    public final TextView amountLabel;
    public final TextView differenceLabel;

    public PresetClickListener(int value, int target, TargetListener targetListener, DrinkPlan plan, TextView amountLabel, TextView differenceLabel) {
        this.value = value;
        this.target = target;
        this.targetListener = targetListener;
        this.plan = plan;
        this.amountLabel = amountLabel;
        this.differenceLabel = differenceLabel;
    }

    @Override
    public void run() {
        // Every field is passed through unchanged; the chip does no arithmetic itself, so
        // updateAmountLabels works out what both labels show.
        ReminderOverlay.updateAmountLabels(target, value, targetListener, plan, amountLabel, differenceLabel);
    }
}
