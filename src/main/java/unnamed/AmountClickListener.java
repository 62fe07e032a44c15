/*
 * Steps the card's drink amount by 50 ml per click and passes the new total to
 * ReminderOverlay.updateAmountLabels along with the labels to refresh.
 */
package unnamed;

import android.widget.TextView;

/**
 * The picker's − 50 (direction 0) and + 50 (direction 1) chips: a step of 50 ml from the amount
 * shown.
 */
public final class AmountClickListener implements ReminderAction {
    public final int target;
    public final int direction;
    public final TargetListener targetListener;
    public final DrinkPlan plan;
    public final TextView amountLabel;
    public final TextView differenceLabel;

    public AmountClickListener(int target, int direction, TargetListener targetListener, DrinkPlan plan, TextView amountLabel, TextView differenceLabel) {
        this.target = target;
        this.direction = direction;
        this.targetListener = targetListener;
        this.plan = plan;
        this.amountLabel = amountLabel;
        this.differenceLabel = differenceLabel;
    }

    @Override
    public void run() {
        // Any direction other than 0 counts as plus, e.g. 250 becomes 200 for direction 0 and 300
        // otherwise; nothing here clamps the result.
        int step = direction == 0 ? -50 : 50;
        ReminderOverlay.updateAmountLabels(target, plan.amount + step, targetListener, plan, amountLabel, differenceLabel);
    }
}
