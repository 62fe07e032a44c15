package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public final class WindowInsetsControllerImpl extends SystemBarsController {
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

    @Override // unnamed.SystemBarsController
    public final void setLightNavigationBars(boolean isLight) {
        if (isLight) {
            Window window = this.window;
            if (window != null) {
                View decorView = window.getDecorView();
                // Sets this one decor-view flag and keeps every other flag.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
            // The mask limits the change to that one appearance bit, so other appearance bits stay
            // as they are.
            insetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
            return;
        }
        Window window2 = this.window;
        if (window2 != null) {
            View decorView2 = window2.getDecorView();
            // Only that flag is cleared.
            decorView2.setSystemUiVisibility(decorView2.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        // Appearance 0 under the mask clears just that bit.
        insetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    @Override // unnamed.SystemBarsController
    public final void setLightStatusBars(boolean isLight) {
        if (isLight) {
            Window window = this.window;
            if (window != null) {
                View decorView = window.getDecorView();
                // The decor-view flag and the appearance bit below are switched together.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            insetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
            return;
        }
        Window window2 = this.window;
        if (window2 != null) {
            View decorView2 = window2.getDecorView();
            decorView2.setSystemUiVisibility(decorView2.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        insetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }
}
