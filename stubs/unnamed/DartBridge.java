/*
 * Stand-in for Flutter's MethodChannel between the app and its Dart side. Calls that Dart sends in
 * go through call() to the handler the app set; what the app emits to Dart is kept, in order, in
 * emitted.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public final class DartBridge {
    public final String name;
    public final List<MethodCallData> emitted = new ArrayList<>();
    public BiConsumer<MethodCallData, ChannelResult> handler;

    public DartBridge(FlutterEngine flutterEngine, String name) {
        this.name = name;
    }

    public void setMethodCallHandler(BiConsumer<MethodCallData, ChannelResult> handler) {
        this.handler = handler;
    }

    /**
     * Sends a call to Dart. The Dart side here does not answer, so callback is never called.
     */
    public void emit(String method, Object arguments, ChannelResult callback) {
        emitted.add(new MethodCallData(method, arguments));
    }

    /**
     * A call from Dart: hands it to the app's handler and returns the reply. As on a real channel,
     * a handler that throws answers with an error.
     */
    public ChannelResult call(String method, Object arguments) {
        ChannelResult result = new ChannelResult();
        if (handler == null) {
            result.notImplemented();
            return result;
        }
        try {
            handler.accept(new MethodCallData(method, arguments), result);
        } catch (RuntimeException e) {
            result.error("error", e.toString(), null);
        }
        return result;
    }
}
