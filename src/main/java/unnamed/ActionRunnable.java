package unnamed;

/**
 * Kind 4, the only one posted: removes the reminder card shown as an overlay window.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;

    public ActionRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        ReminderOverlay.dismiss();
    }
}
