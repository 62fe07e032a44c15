package unnamed;

/**
 * The pending drink amounts in ml, in the order they were logged.
 */
public final class IntList extends ArrayLists {

    public IntList(int initialCapacity) {
        super(initialCapacity);
    }
}
