/*
 * Adapts a ReminderAction to a click listener: each click runs the wrapped action and ignores
 * which view was clicked.
 */
package unnamed;

import android.view.View;

public final class ChipActionListener implements View.OnClickListener {
    public final ReminderAction action;

    public ChipActionListener(ReminderAction action) {
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        action.run();
    }
}
