package unnamed;

public final class TaskMeta {
    /**
     * 1 for a task that may block its thread, 0 otherwise.
     */
    public final int kind;

    public TaskMeta(int kind) {
        this.kind = kind;
    }
}
