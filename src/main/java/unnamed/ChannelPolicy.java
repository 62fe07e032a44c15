/*
 * Has no state or methods; code uses the shared INSTANCE.
 */
package unnamed;

public final class ChannelPolicy {
    public static final ChannelPolicy INSTANCE = new ChannelPolicy();
}
