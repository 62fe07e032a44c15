/*
 * Passes each contrast change from UiModeManager to the held view by calling its l method, without
 * using the new contrast value.
 */
package unnamed;

import android.app.UiModeManager;

public final class ContrastChangeListenerImpl implements UiModeManager.ContrastChangeListener, ContrastListener {
    public final io.flutter.view.a view;

    public ContrastChangeListenerImpl(io.flutter.view.a view) {
        this.view = view;
    }

    @Override // android.app.UiModeManager.ContrastChangeListener
    public final void onContrastChanged(float contrast) {
        this.view.l();
    }
}
