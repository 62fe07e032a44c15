package unnamed;

public final class MainDispatcher extends BaseDispatcher {
    /**
     * The dispatcher this one hands its work to, or null when it runs the work itself.
     */
    public final MainDispatcher delegate;

    public MainDispatcher(MainDispatcher delegate) {
        this.delegate = delegate;
    }
}
