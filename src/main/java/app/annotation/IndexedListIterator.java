/*
 * Walks a list in both directions by index, using a cursor that moves between 0 and a size fixed
 * at construction. next and previous read the list of the ListBackedIterator subclass, and add and
 * set are refused.
 */
package app.annotation;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public abstract class IndexedListIterator extends ListIteratorBase implements ListIterator {
  public int cursor;
  public final int size;

  public IndexedListIterator(int size, int index) {
    // The cursor may equal size. For example, size 3 with index 3 starts at the end, where hasNext
    // is false and previous returns element 2.
    if (index < 0 || index > size) {
      throw new IndexOutOfBoundsException(Checks.badPositionIndex(index, size, "index"));
    }
    this.size = size;
    this.cursor = index;
  }

  // Elements are read from the list held by the ListBackedIterator subclass.
  public final Object next() {
    if (hasNext()) {
      // The cast means any subclass that is not a ListBackedIterator fails here. The cursor is
      // read first and then advanced.
      return ((ListBackedIterator) this).list.get(cursor++);
    }
    throw new NoSuchElementException();
  }

  public final Object previous() {
    if (hasPrevious()) {
      // The cursor is decremented before the read, so previous right after next returns the same
      // element.
      return ((ListBackedIterator) this).list.get(--cursor);
    }
    throw new NoSuchElementException();
  }

  public final boolean hasNext() {
    return cursor < size;
  }

  public final boolean hasPrevious() {
    return cursor > 0;
  }

  public final int nextIndex() {
    return cursor;
  }

  public final int previousIndex() {
    return cursor - 1;
  }

  public final void add(Object e) {
    throw new UnsupportedOperationException();
  }

  public final void set(Object e) {
    throw new UnsupportedOperationException();
  }

}
