package unnamed;

/**
 * Runs delayed work when no main dispatcher is opted in.
 */
public final class FallbackExecutor {
    public static final FallbackExecutor INSTANCE = new FallbackExecutor();
}
