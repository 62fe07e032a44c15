/*
 * Static initialization reads the kotlinx.coroutines.main.delay system property once at class load
 * and picks between FallbackExecutor.INSTANCE and the current MainDispatchers entry; DELAY_STATE
 * is 0 in both branches.
 */
package unnamed;

public abstract class MainDispatcherConfig {
    public static final int DELAY_STATE;

    static {
        DELAY_STATE = 0;
        int props = CoroutineProps.DEFAULT;
        String property = null;
        try {
            // A SecurityException leaves property null, which counts as not opted in; only a value
            // that parseBoolean reads as true selects the main-dispatcher branch.
            property = System.getProperty("kotlinx.coroutines.main.delay");
        } catch (SecurityException unused) {
        }
        // Without the opt-in property the fallback executor is used, otherwise the main dispatcher is consulted
        if (property != null ? !Boolean.parseBoolean(property) : true) {
            FallbackExecutor executor = FallbackExecutor.INSTANCE;
        } else {
            BaseDispatcher defaultDispatcher = DispatcherRegistry.DEFAULT;
            MainDispatcher dispatcherInstance = MainDispatchers.current;
            MainDispatcher dispatcher = dispatcherInstance == null ? null : dispatcherInstance.delegate;
            if (dispatcherInstance == null) {
                FallbackExecutor executor = FallbackExecutor.INSTANCE;
            }
        }
    }
}
