/*
 * Holds a list whose mutators mostly copy the current list, change the copy and swap the field
 * while holding the object's lock, so a list returned earlier by getItems is left as it was. Reads
 * are unsynchronized and see whichever list is current. Collections.EMPTY_LIST marks the empty
 * state; because it cannot be modified, mutators test for it and start a new ArrayList instead.
 * replaceOrAddAll on a non-empty list and sort change the current list in place, and setItems
 * keeps the caller's list itself.
 */
package app.util;

import com.melsanex.platform.sdk.common.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** List wrapper whose changes are synchronized; most changes replace the backing list with an updated copy */
public class SafeList implements Cloneable {
    private List items = Collections.EMPTY_LIST;

    public SafeList() {
    }

    public SafeList(List items) {
        this.items = new ArrayList(items);
    }
    
    public void reverse() {
        if (items == null || items == Collections.EMPTY_LIST || items.isEmpty()) 
            return;
        synchronized (this) {
            List temp = new ArrayList(items);
            Collections.reverse(temp);
            this.items = temp;
        }
    }

    /**
     * Skips nulls and duplicates, both against existing items and within the input: adding [a, a,
     * b] to [b] leaves [b, a].
     */
    public void addAll(List items) {
        if (Util.isEmpty(items)) return;
        synchronized (this) {
            for (Object obj : items) {
                addIfAbsent(obj);
            }
        }
    }

    /**
     * Unlike addAll, this keeps duplicates. An empty list is replaced by a copy of the input; a
     * non-empty one is extended in place.
     */
    public void replaceOrAddAll(List items) {
        if (Util.isEmpty(items)) return;
        synchronized (this) {
            if (isEmpty()) {
                this.items = new ArrayList(items);
            } else {
                this.items.addAll(items);
            }
        }
    }

    public void resetAll(List items) {
        clear();
        if (Util.isEmpty(items)) return;
        synchronized (this) {
            for (Object obj : items) {
                addIfAbsent(obj);
            }
        }
    }

    /**
     * Stores the given list without copying it, so later changes the caller makes to it show
     * through.
     */
    public void setItems(List items) {
        this.items = (items == null ? Collections.EMPTY_LIST : items);
    }

    public void addIfAbsent(Object obj) {
        if (obj == null) return;
        synchronized (this) {
            if (items.contains(obj)) return;
            List list = (items == Collections.EMPTY_LIST ? new ArrayList(1) : new ArrayList(items));
            list.add(obj);
            items = list;
        }
    }

    public void append(Object obj) {
        if (obj == null) return;
        synchronized (this) {
            List list = (items == Collections.EMPTY_LIST ? new ArrayList(1) : new ArrayList(items));
            list.add(obj);
            items = list;
        }
    }

    /** Adds the object at the end, or replaces an equal element at its current position */
    public void addOrReplace(Object obj) {
        if (obj == null) return;
        synchronized (this) {
            List list = (items == Collections.EMPTY_LIST ? new ArrayList(1) : new ArrayList(items));
            if (!list.contains(obj)) {
                list.add(obj);
            } else {
                // The equal element is removed and the new one put at its old index: with [a, b,
                // c] and b2 equal to b, the result is [a, b2, c].
                int i = list.indexOf(obj);
                list.remove(obj);
                list.add(i, obj);
            }
            items = list;
        }
    }

    /**
     * Does nothing if an equal item is present. The index must lie between 0 and the current size,
     * or ArrayList.add throws.
     */
    public void insertIfAbsent(int index, Object obj) {
        if (obj == null) return;
        synchronized (this) {
            if (items.contains(obj)) return;
            List list = (items == Collections.EMPTY_LIST ? new ArrayList(1) : new ArrayList(items));
            list.add(index, obj);
            items = list;
        }
    }

    public void insert(int index, Object obj) {
        if (obj == null) return;
        synchronized (this) {
            List list = (items == Collections.EMPTY_LIST ? new ArrayList(1) : new ArrayList(items));
            list.add(index, obj);
            items = list;
        }
    }

    public void setTrimmedItems(List items) {
        synchronized (this) {
            ArrayList list = new ArrayList(items);
            list.trimToSize();
            this.items = list;
        }
    }

    /**
     * Returns false and leaves the list untouched when no equal item exists. Otherwise only the
     * first equal occurrence goes.
     */
    public boolean remove(Object obj) {
        synchronized (this) {
            if (!items.contains(obj)) return false;
            ArrayList list = new ArrayList(items);
            list.remove(obj);
            list.trimToSize();
            items = list;
            return true;
        }
    }
   
    /**
     * Does nothing while the size is below maxItems; otherwise keeps only the first index items.
     * For example, 10 items with truncate(5, 8) leave 5. index must not exceed the size.
     */
    public void truncate(int index, int maxItems) {
        synchronized (this) {
            if (items.size() < maxItems) return;
            List list = new ArrayList(maxItems);
            for (int i = 0; i < index; i++) {
                list.add(items.get(i));
            }
            items = list;
        }
    }
    
    public void clear() {
        synchronized (this) {
            items = Collections.EMPTY_LIST;
        }
    }

    /**
     * Sorts the current list in place, so a list handed out earlier by getItems also sees the new
     * order.
     */
    public void sort(Comparator c) {
        synchronized (this) {
            items.sort(c);
        }
    }

    public Object get(int index) {
        return items.get(index);
    }

    public List getItems() {
        return items;
    }

    public int indexOf(Object obj) {
        return items.indexOf(obj);
    }

    public boolean contains(Object obj) {
        return items.contains(obj);
    }

    public int size() {
        return items == null ? 0 : items.size();
    }

    public boolean isEmpty() {
        return Util.isEmpty(items);
    }

    /**
     * The copy gets its own ArrayList, so later changes made through either SafeList do not affect
     * the other.
     */
    public SafeList copy() {
        SafeList c = new SafeList();
        c.items = new ArrayList(items);
        return c;
    }

    /**
     * Returns copy() instead of a field-by-field clone, so the two objects never share a backing
     * list.
     */
    @Override
    public Object clone() {
        return copy();
    }
}
