/*
 * Stand-in for the Flutter engine, which runs the Dart side and cannot be had here. It only stands
 * for the engine that FlutterActivity hands to configureFlutterEngine; nothing of it is rendered.
 */
package unnamed;

public final class FlutterEngine {
}
