package unnamed;

import com.zalveria.zalveria.AlarmPopupActivity;

public abstract class PopupController {

    /**
     * Finishes the popup now showing, if there is one.
     */
    public static void closePopup() {
        AlarmPopupActivity popup = AlarmPopupActivity.instance;
        if (popup != null) {
            popup.finish();
        }
    }
}
