package unnamed;

import android.widget.Button;

/**
 * Takes each amount the picker settles on into the plan the confirm button logs, and shows it on
 * that button.
 */
public final class TargetListener {
    public final DrinkPlan plan;
    public final Button confirmButton;

    public TargetListener(DrinkPlan plan, Button confirmButton) {
        this.plan = plan;
        this.confirmButton = confirmButton;
    }

    public void onAmountChanged(int amount) {
        plan.amount = amount;
        confirmButton.setText("✓ Catat " + amount + " ml & Hitung Ulang");
    }
}
