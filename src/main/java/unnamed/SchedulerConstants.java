package unnamed;

public abstract class SchedulerConstants {
    /**
     * One thread for each processor, and at least two.
     */
    public static final int CORE_POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());
}
