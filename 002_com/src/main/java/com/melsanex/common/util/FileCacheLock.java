package com.melsanex.common.util;

import com.melsanex.common.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

/**
 * Class that works similar to a List, but has lower memory requirements because it doesn't implement the full List interface. This list is
 * designed for applications that need a small list, where perfomance is not critical and/or where the same list will be
 * accessed often from multiple threads. This list used locking to preserve state between multiple threads. Note the the locking does not
 * guarantee immutablity of the objects in the list, just the list itself. The objects are responsible for maintaining their own
 * immutability.
 */
public class FileCacheLock<T> implements Identifiable {
	private List items;
	private boolean allowDuplicates;

	public FileCacheLock() {
		this(Collections.emptyList(), false);
	}

	public FileCacheLock(boolean allowDuplicates) {
		this(Collections.emptyList(), allowDuplicates);
	}

	public FileCacheLock(List items) {
		this(new ArrayList(items), false);
	}

	public FileCacheLock(List items, boolean allowDuplicates) {
		this.items = new ArrayList(items);
		this.allowDuplicates = allowDuplicates;
	}

	public void reverse() {
		if (items == Collections.EMPTY_LIST || items.isEmpty())
			return;
		synchronized (this) {
			List<Object> items = new ArrayList<Object>(this.items);
			Collections.reverse(items);
			this.items = items;
		}
	}

	public void addAll(List items) {
		if (Util.isEmpty(items))
			return;
		synchronized (this) {
			if (isEmpty()) {
				this.items = new ArrayList(items);
			} else {
				List newItems = new ArrayList(this.items);
				for (Object item : items) {
					if (!allowDuplicates && newItems.contains(item))
						continue;
					newItems.add(item);
				}
				this.items = newItems;
			}
		}
	}

	/**
	 * Adds all of the values in the array to the list. Returns true if the list showed changed (i.e., if the new values contained anything not
	 * currently in the list).
	 */
	public boolean addMany(Object... values) {
		if (values == null || values.length == 0) return false;
		synchronized (this) {
			List newItems = isEmpty() ? new ArrayList() : new ArrayList(items);
			for (Object item : values) {
				if (item == null) continue;
				if (allowDuplicates || !newItems.contains(item))
					newItems.add(item);
			}
			boolean changed = (items.size() != newItems.size()); 
			items = newItems;
			return changed;
		}
	}


	public void appendAll(List items) {
		if (Util.isEmpty(items))
			return;
		synchronized (this) {
			if (isEmpty()) {
				this.items = new ArrayList(items);
			} else {
				List newItems = new ArrayList(this.items);
				newItems.addAll(items);
				this.items = newItems;
			}
		}
	}

	public void removeAll(List items) {
		if (Util.isEmpty(items))
			return;
		synchronized (this) {
			if (isEmpty())
				return;
			List newItems = new ArrayList();
			for (Object item : getItems()) {
				if (!items.contains(item))
					newItems.add(item);
			}
			this.items = newItems;
		}
	}

	/**
	 * Removes all of the values in the array from the list. Returns true if the list showed changed (i.e., if the values contained anything
	 * currently in the list).
	 */
	public boolean removeMany(Object... values) {
		if (values == null || values.length == 0) return false;
		synchronized (this) {
			if (isEmpty()) return false;
			List newItems = new ArrayList(items);
			for (Object item : values) {
				newItems.remove(item);
			}
			boolean changed = (newItems.size() != items.size());
			items = newItems;
			return changed;
		}
	}

	public void replaceAll(List newItems) {
		if (newItems == null || newItems.size() == 0) {
			clear();
			return;
		}
		synchronized (this) {
			List newList = new ArrayList();
			for (Object i : newItems) {
				if (i == null)
					continue;
				if (!allowDuplicates && newList.contains(i))
					continue;
				newList.add(i);
			}
			this.items = newList;
		}
	}
	
	public void setValues(Object... values) {
		if (values == null || values.length == 0) {
			clear();
			return;
		}
		synchronized (this) {
			List newItems = new ArrayList();
			for (Object item : values) {
				if (item == null) continue;
				if (allowDuplicates || !newItems.contains(item))
					newItems.add(item);
			}
			this.items = newItems;
		}
	}

	public void setList(List items) {
		this.items = items == null ? Collections.EMPTY_LIST : items;
	}
	
	public void addUnique(Object item) {
		if (item == null)
			return;
		synchronized (this) {
			if (!allowDuplicates && items.contains(item))
				return;
			List newItems = (items == Collections.EMPTY_LIST) ? new ArrayList(1) : new ArrayList(items);
			newItems.add(item);
			items = newItems;
		}
	}

	public void append(Object item) {
		if (item == null)
			return;
		synchronized (this) {
			List newItems = (items == Collections.EMPTY_LIST) ? new ArrayList(1) : new ArrayList(items);
			newItems.add(item);
			items = newItems;
		}
	}
	
	/** Adds the item to the list if the last item in the list is not the same as this item */
	public void addIfNotLast(Object item) {
		if (item == null)
			return;
		synchronized (this) {
			if (items.size() > 0 && items.get(items.size() - 1).equals(item))
				return;
			List newItems = (items == Collections.EMPTY_LIST) ? new ArrayList(1) : new ArrayList(items);
			newItems.add(item);
			items = newItems;
		}
	}

	/**
	 * Inserts an item in the list sorted using the supplied comparator
	 */
	public void insertSorted(Object item, Comparator c) {
		if (item == null)
			return;
		synchronized (this) {
			if (!allowDuplicates && items.contains(item))
				return;
			if (isEmpty()) {
				List newItems = new ArrayList(1);
				newItems.add(item);
				items = newItems;
			} else {
				List newItems = new ArrayList(items);
				for (int i = 0; i < newItems.size(); i++) {
					int compare = c.compare(item, newItems.get(i));
					if (compare == 0) {
						if (item != newItems.get(i)) {
							newItems.set(i, item);
						}
						items = newItems;
						return;
					} else if (compare < 0) {
						newItems.add(i, item);
						items = newItems;
						return;
					}
				}
				newItems.add(item);
				items = newItems;
			}
		}
	}

	/**
	 * Moves an equal item to the end, or adds the item to the end if it isn't in the list.
	 */
	public void addOrMoveToEnd(Object item) {
		if (item == null)
			return;
		synchronized (this) {
			List newItems = (items == Collections.EMPTY_LIST) ? new ArrayList(1) : new ArrayList(items);
			if (!allowDuplicates && newItems.contains(item)) {
				newItems.remove(item);
				newItems.add(item);
			} else {
				newItems.add(item);
			}
			items = newItems;
		}
	}

	/**
	 * Inserts an item at the given index, unless duplicates are not allowed and it is already in the list
	 */
	public void insertAt(int index, Object item) {
		if (item == null)
			return;
		synchronized (this) {
			if (!allowDuplicates && items.contains(item))
				return;
			List newItems = (items == Collections.EMPTY_LIST) ? new ArrayList(1) : new ArrayList(items);
			newItems.add(index, item);
			items = newItems;
		}
	}

	/**
	 * Inserts an item at the given index without checking for duplicates
	 */
	public void insertUnchecked(int index, Object item) {
		if (item == null)
			return;
		synchronized (this) {
			List newItems = (items == Collections.EMPTY_LIST) ? new ArrayList(1) : new ArrayList(items);
			newItems.add(index, item);
			items = newItems;
		}
	}

	/**
	 * Makes a copy of the list given and then trims the size of the result so it uses the minimum amount of memory.
	 */
	public void copyFrom(List items) {
		synchronized (this) {
			ArrayList newItems = new ArrayList(items);
			newItems.trimToSize();
			this.items = newItems;
		}
	}

	/**
	 * Removes the value from the list and returns true, or false if it didn't exist.
	 */
	public boolean removeValue(Object value) {
		synchronized (this) {
			if (!items.contains(value)) return false;
			ArrayList newItems = new ArrayList(items);
			newItems.remove(value);
			newItems.trimToSize();
			items = newItems;
			return true;
		}
	}

	/**
	 * Removes the indicated item using reference equality and returns true (or false if it's not in the list)
	 */
	public boolean removeByIdentity(Object obj) {
		synchronized (this) {
			if (isEmpty()) return false;
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i) == obj) {
					ArrayList newItems = new ArrayList(items);
					newItems.remove(i);
					newItems.trimToSize();
					items = newItems;
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Removes the indicated index and returns true (or false if it's not in the list)
	 */
	public boolean removeAt(int index) {
		if (index < 0 || index >= size()) return false;
		synchronized (this) {
			ArrayList newItems = new ArrayList(items);
			newItems.remove(index);
			newItems.trimToSize();
			items = newItems;
		}
		return true;
	}

	
	/**
	 * If the list has reached the maximum size, replaces it with its first countToRemove items.
	 * @param countToRemove the number of items kept from the head of the list
	 * @param maximumSize the size at which the list is truncated
	 */
	public void truncateHead(int countToRemove, int maximumSize) {
		synchronized (this) {
			if(items.size() < maximumSize) return;
			List l = new ArrayList(maximumSize);
			for (int i = 0; i < countToRemove; i++) {
				l.add(items.get(i));
			}
			items = l;
		}
	}

	/**
	 * If the list has reached the maximum size, replaces it with its last countToRemove items.
	 * @param countToRemove the number of items kept from the end of the list
	 * @param maximumSize the size at which the list is truncated
	 */
	public void truncateTail(int countToRemove, int maximumSize) {
		synchronized (this) {
			if(items.size() < maximumSize) return;
			List l = new ArrayList(maximumSize);
			for (int i = items.size() - countToRemove; i < items.size(); i++) {
				l.add(items.get(i));
			}
			items = l;
		}
	}

	/**
	 * Removes the items at the indexes from (inclusive) to to (exclusive); indexes past the end are
	 * ignored, so a list shorter than from is left as it is.
	 */
	public void removeRange(int from, int to) {
		synchronized (this) {
			int end = Math.min(to, items.size());
			if (from < 0 || from >= end) return;
			List l = new ArrayList(items);
			l.subList(from, end).clear();
			items = l;
		}
	}

	public void clear() {
		synchronized (this) {
			items = Collections.EMPTY_LIST;
		}
	}

	public void sort(Comparator comparator) {
		synchronized (this) {
			List newItems = new ArrayList(items);
			newItems.sort(comparator);
			items = newItems;
		}
	}

	/**
	 * Returns the value at the given position if it exists or null
	 */
	public T getOrNull(int index) {		
		try {
			return (T)items.get(index);
		} catch (Exception e) {
			return null;
		}
	}

	public List<T> getItems() {
		return items;
	}

	public int indexOf(Object o) {
		return items.indexOf(o);
	}

	public boolean contains(Object element) {
		return items.contains(element);
	}

	public int size() {
		return items.size();
	}

	public boolean isEmpty() {
		return items.isEmpty();	
	}
	
	public Object last() {
		return size() == 0 ? null : items.get(items.size() - 1);
	}

	public Object first() {
		return size() == 0 ? null : items.get(0);
	}

	public void forEachItem(Consumer consumer) {
		items.forEach(consumer);
	}

	public FileCacheLock copy() {
		FileCacheLock clone = new FileCacheLock();
		clone.items = new ArrayList(items);
		clone.allowDuplicates = allowDuplicates;
		return clone; 
	}

	@Override
	public Object clone() {
		return copy();
	}

	// The names the callers use for the operations above. The list is replaced, never changed in
	// place, so the list they return is a snapshot that later changes do not touch.

	/** Adds the item at the end, unless duplicates are not allowed and it is already there. */
	public void add(Object item) { addUnique(item); }
	public void addItem(Object item) { addUnique(item); }
	public void addRow(Object item) { addUnique(item); }
	public void register(Object item) { addUnique(item); }
	public void addItems(List items) { addAll(items); }
	public void addRows(List items) { addAll(items); }
	public void insert(int index, Object item) { insertAt(index, item); }
	public void add(int index, Object item) { insertAt(index, item); }

	/** Removes the item and returns true, or false if it was not in the list. */
	public boolean remove(Object item) { return removeValue(item); }
	public boolean removeItem(Object item) { return removeValue(item); }
	public boolean unregister(Object item) { return removeValue(item); }
	public void removeItems(List items) { removeAll(items); }
	public void removeItems(Object... items) { removeAll(java.util.Arrays.asList(items)); }
	public void reset() { clear(); }

	/** Replaces the whole content by the items (nulls and, unless allowed, repeats left out). */
	public void setAll(List items) { replaceAll(items); }
	public void setItems(List items) { replaceAll(items); }
	public void setRows(List items) { replaceAll(items); }
	public void replace(List items) { replaceAll(items); }
	public void setData(List items) { replaceAll(items); }

	/** Puts the items in the order of the comparator (a table's sorter, say, after it is refilled). */
	public void setComparator(Comparator comparator) {
		synchronized (this) {
			List newItems = new ArrayList(items);
			newItems.sort(comparator);
			items = newItems;
		}
	}

	/** Puts the item in place of the one at the index. */
	public void set(int index, Object item) {
		synchronized (this) {
			List newItems = new ArrayList(items);
			newItems.set(index, item);
			items = newItems;
		}
	}

	/** The item at the index, or null where the index is out of range. */
	public T get(int index) { return getOrNull(index); }
	public T getFirst() { return (T) first(); }
	public T getLast() { return (T) last(); }
	public int getRowCount() { return size(); }
	public Object getRowAt(int index) { return getOrNull(index); }
	public Object getObjectAt(int index) { return getOrNull(index); }

	public List getAll() { return getItems(); }
	public List<T> getList() { return getItems(); }
	public List<T> asList() { return getItems(); }
	public List toList() { return getItems(); }
	public List snapshot() { return getItems(); }
	public List items() { return getItems(); }
	public List<T> getListeners() { return getItems(); }
	public List getRows() { return getItems(); }
	public List getEntries() { return getItems(); }
	public List getStudies() { return getItems(); }
	public List getTickers() { return getItems(); }

	/** Hands every item (every listener, where this holds listeners) to the consumer in turn. */
	public void forEach(Consumer consumer) { forEachItem(consumer); }
	public void fire(Consumer consumer) { forEachItem(consumer); }
}
