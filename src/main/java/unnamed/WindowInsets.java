/*
 * Forwards the flag to Window.setDecorFitsSystemWindows, which needs API level 30 or higher.
 */
package unnamed;

import android.view.Window;

public abstract class WindowInsets {

  public static void setFitsSystemWindows(Window window, boolean fitSystemWindows) {
    window.setDecorFitsSystemWindows(fitSystemWindows);
  }

}
