/*
 * Exposes two shared singletons as static defaults, assigned once during class initialization in
 * the order shown.
 */
package unnamed;

public abstract class DefaultsHolder {

  public static final MainDispatcherFactory defaultPriority;
  public static final ChannelPolicy defaultChannel;

  static {
    defaultPriority = MainDispatcherFactory.INSTANCE;
    // read only for its class initialization
    int poolSize = SchedulerConstants.CORE_POOL_SIZE;
    defaultChannel = ChannelPolicy.INSTANCE;
  }

}
