package unnamed;

import android.os.Trace;

public abstract class TraceHelper implements AutoCloseable {
    // Keeps the section name within the length that Trace accepts
    public static String truncateName(String name) {
        if (name.length() <= 127) {
            return name;
        }
        // A 200-character name becomes its first 124 characters plus "...", 127 in all.
        String substring = name.substring(0, 124);
        return substring.concat("...");
    }

    public static void beginTraceSection(String name) {
        Trace.beginSection(truncateName(name));
    }
}
