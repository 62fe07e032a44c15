/*
 * Stand-in for the Flutter engine's view-side class whose l() re-reads the system's accessibility
 * and contrast settings for the Dart side. There is no engine here, so l() has nothing to update.
 */
package io.flutter.view;

public class a {
    public void l() {
    }
}
