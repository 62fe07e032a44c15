package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public final class WindowInsetsControllerImpl extends AlarmNotifications {
    public final WindowInsetsController insetsController;
    public final Window window;

    /**
     * The window is kept with its controller so the decor-view flags can be updated as well.
     */
    public WindowInsetsControllerImpl(Window window) {
        super();
        WindowInsetsController controller = window.getInsetsController();
        this.insetsController = controller;
        this.window = window;
    }

    @Override // unnamed.AlarmNotifications
    public final void setLightNavigationBars(boolean isLight) {
        if (isLight) {
            Window window = this.window;
            if (window != null) {
                View decorView = window.getDecorView();
                // This sets bit 16 in the decor-view flags and keeps every other flag.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 16);
            }
            // Mask 16 limits the change to that one appearance bit, so other appearance bits stay
            // as they are.
            insetsController.setSystemBarsAppearance(16, 16);
            return;
        }
        Window window2 = this.window;
        if (window2 != null) {
            View decorView2 = window2.getDecorView();
            // -17 has every bit set except 16, so only that flag is cleared.
            decorView2.setSystemUiVisibility(decorView2.getSystemUiVisibility() & (-17));
        }
        // Appearance 0 under mask 16 clears just that bit.
        insetsController.setSystemBarsAppearance(0, 16);
    }

    @Override // unnamed.AlarmNotifications
    public final void setLightStatusBars(boolean isLight) {
        if (isLight) {
            Window window = this.window;
            if (window != null) {
                View decorView = window.getDecorView();
                // Decor-view flag 8192 and appearance bit 8 below are switched together.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 8192);
            }
            insetsController.setSystemBarsAppearance(8, 8);
            return;
        }
        Window window2 = this.window;
        if (window2 != null) {
            View decorView2 = window2.getDecorView();
            // -8193 clears only bit 8192.
            decorView2.setSystemUiVisibility(decorView2.getSystemUiVisibility() & (-8193));
        }
        insetsController.setSystemBarsAppearance(0, 8);
    }
}
