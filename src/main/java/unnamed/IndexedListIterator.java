/*
 * Walks an IndexedList by position, reading each value with valueAt(cursor, stride). size is
 * captured at construction and lowered only by this iterator's own remove, so other changes to the
 * list are not seen.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IndexedListIterator implements Iterator {
    public boolean canRemove = false;
    public int cursor = 0;
    public final IndexedList list;
    public int size;
    public final int stride;

    public IndexedListIterator(IndexedList list, int i) {
        this.list = list;
        this.stride = i;
        this.size = list.size();
    }

    @Override // java.util.Iterator
    public boolean hasNext() {
        return this.cursor < this.size;
    }

    @Override // java.util.Iterator
    public void remove() {
        if (!this.canRemove) {
            throw new IllegalStateException();
        }
        // Steps the cursor back onto the removed slot and shrinks size: with size 3, after two
        // calls to next the cursor goes from 2 to 1 and size becomes 2. canRemove resets, so a
        // second remove throws until next is called again.
        int i = this.cursor - 1;
        this.cursor = i;
        this.size--;
        this.canRemove = false;
        this.list.removeAt(i);
    }

    @Override // java.util.Iterator
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        Object value = this.list.valueAt(this.cursor, this.stride);
        this.cursor++;
        this.canRemove = true;
        return value;
    }
}
