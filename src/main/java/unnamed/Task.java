package unnamed;

/**
 * A task held in a TaskQueue slot.
 */
public class Task {
    public final TaskMeta meta;

    public Task(TaskMeta meta) {
        this.meta = meta;
    }
}
