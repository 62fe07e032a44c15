/*
 * Stand-in for Flutter's MethodChannel.Result: the one reply to a channel call. It keeps the reply
 * for the Dart side to read.
 */
package unnamed;

public class ChannelResult {
    public boolean replied;
    public Object value;
    public String errorCode;
    public String errorMessage;
    public boolean notImplemented;

    public void success(Object result) {
        replied = true;
        value = result;
    }

    public void error(String code, String message, Object details) {
        replied = true;
        errorCode = code;
        errorMessage = message;
    }

    public void notImplemented() {
        replied = true;
        notImplemented = true;
    }

    @Override
    public String toString() {
        if (!replied) return "no reply";
        if (notImplemented) return "not implemented";
        if (errorCode != null) return "error " + errorCode + ": " + errorMessage;
        return "success " + value;
    }
}
