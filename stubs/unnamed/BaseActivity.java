/*
 * Stand-in for FlutterActivity, the Flutter engine's host activity. As the real one does while it
 * is created, it hands a new engine to configureFlutterEngine, where the app opens its channels.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureFlutterEngine(new FlutterEngine());
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }
}
