/*
 * An AbstractList over an array whose first length slots are live. Add appends and grows the
 * array, get bounds-checks against length, and setting isReadOnly makes every later add throw.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Arrays;

/**
 * A growable list that its builder marks read-only before handing it on.
 */
public class ArrayLists extends AbstractList<Object> {
    public static final ArrayLists EMPTY = new ArrayLists(0);

    static {
        EMPTY.isReadOnly = true;
    }

    public Object[] array;
    public int length;
    public boolean isReadOnly;

    public ArrayLists(int initialCapacity) {
        this.array = new Object[initialCapacity];
    }

    @Override
    public Object get(int index) {
        if (index < 0 || index >= length) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + length);
        }
        return array[index];
    }

    @Override
    public int size() {
        return length;
    }

    @Override
    public boolean add(Object element) {
        checkIsMutable();
        if (length == array.length) {
            // Grows to length*2+1, so capacity 0 becomes 1, then 3, then 7; the +1 keeps an empty
            // array from staying empty.
            array = Arrays.copyOf(array, length * 2 + 1);
        }
        array[length++] = element;
        // modCount lets AbstractList's iterators fail fast after an add.
        modCount++;
        return true;
    }

    /**
     * Throws once the list is read-only.
     */
    public void checkIsMutable() {
        if (isReadOnly) throw new UnsupportedOperationException();
    }
}
