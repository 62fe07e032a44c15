package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Writes a failure to the log, with the configuration in force when it happened.
 */
public final class ErrorReporter {
    public final Context context;
    public final Object config;

    public ErrorReporter(Context context, Object config) {
        this.context = context;
        this.config = config;
    }

    public void report(Exception failure, String message) {
        Log.e("ErrorReporter", message + " (config: " + config + ")", failure);
    }
}
