package unnamed;

import android.content.Context;
import android.view.View;

/**
 * The card's Close: stops the alarm now showing, then closes the card.
 */
public final class DismissListener implements View.OnClickListener {
    public final Context context;
    public final ReminderAction onClose;

    public DismissListener(Context context, ReminderAction onClose) {
        this.context = context;
        this.onClose = onClose;
    }

    @Override
    public void onClick(View view) {
        AlarmHandlers.stopCurrentAlarm(context);
        onClose.run();
    }
}
