package unnamed;

/**
 * A list read by position, whose values may be spread over a backing array with a stride.
 */
public abstract class IndexedList {

    public abstract int size();

    public abstract Object valueAt(int index, int stride);

    public abstract void removeAt(int index);
}
