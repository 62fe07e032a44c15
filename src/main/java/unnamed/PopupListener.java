package unnamed;

import com.zalveria.zalveria.AlarmPopupActivity;

/**
 * Closes the card shown in AlarmPopupActivity by finishing the popup, with no transition.
 */
public final class PopupListener implements ReminderAction {
    public final AlarmPopupActivity activity;

    public PopupListener(AlarmPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
