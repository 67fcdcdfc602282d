/*
 * Keeps a list of objects behind a lock on the SafeList itself, with Collections.EMPTY_LIST as a
 * shared marker for empty: isEmpty tests for that exact object, adders swap in a new ArrayList
 * before adding, and removers call clear once the list runs empty so the marker returns. asList
 * hands out an unmodifiable copy cached in snapshot; every method that changes items sets snapshot
 * to null so the next asList copies again. allowDuplicates decides whether an equal element may be
 * added twice, and single-item adders ignore null.
 */
package com.melsanex.common.util;

import com.melsanex.common.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

/**
 * This class represents a thread safe list.  It also makes it convenient to sort a list, while inserting.
 */
public class SafeList<T> implements ListContainer {
  /**
   * items is either the EMPTY_LIST marker or a mutable list; snapshot is null, the marker, or the
   * cached unmodifiable copy.
   */
  private List items, snapshot;
  private boolean allowDuplicates;

  public SafeList() {
    this(Collections.EMPTY_LIST, false);
  }

  public SafeList(boolean allowDuplicates) {
    this(Collections.EMPTY_LIST, allowDuplicates);
  }

  public SafeList(List items) {
    this(items, false);
  }

  /**
   * A non-empty list is copied as given, keeping duplicates and nulls whatever allowDuplicates
   * says; null or empty starts at the marker.
   */
  public SafeList(List items, boolean allowDuplicates) {
    if(items == null || items.isEmpty())
      clear();
    else
      this.items = new ArrayList(items);
    this.allowDuplicates = allowDuplicates;
  }


  public void reverse() {
    if (isEmpty()) return;
    synchronized(this) {
      Collections.reverse(items);
      snapshot = null;
    }
  }

  /**
   * An empty SafeList takes the input through setAll, which drops nulls and, unless duplicates are
   * allowed, repeats; otherwise each element is compared with equals against the growing list, so
   * repeats inside all are also skipped.
   */
  public void addAll(List all) {
    if (CommonUtil.isEmpty(all)) return;
    synchronized (this) {
      if (isEmpty()) {
        setAll(all);
      }
      else {
        boolean add = false;
        for (Object o : all) {
          if(allowDuplicates || !items.contains(o)) {
            items.add(o);
            add = true;
          }
        }
        if (add)
          snapshot = null;
      }
    }
  }
  
  /**
   * Add a set of elements.
   * @param all
   */
  public boolean addElements(Object...all)
  {
    if(all == null || all.length == 0) return false;
    synchronized(this) {
      // A fresh list replaces the immutable marker before anything is added; the result tells
      // whether at least one non-null element went in.
      if (isEmpty()) items = new ArrayList();
      boolean add = false;
      for (Object o : all) {
        if (o != null) {
          if (allowDuplicates || !items.contains(o)) {
            items.add(o);
            add = true;
          }
        }
      }
      if (add)
        snapshot = null;
      return add;
    }
  }
  
  /**
   * Adds everything without duplicate or null checks.
   */
  public void appendAll(List all) {
    if (CommonUtil.isEmpty(all)) return;
    synchronized (this) {
      if (isEmpty())
        items = new ArrayList(all);
      else
        items.addAll(all);
      snapshot = null;
    }
  }

  public void removeAll(List all) {
    if (CommonUtil.isEmpty(all)) return;
    synchronized (this) {
      if (isEmpty()) return;
      boolean remove = false;
      // List.remove takes out only the first equal element, so with duplicates one copy goes per
      // entry in all.
      for(Object o: all)
        if(items.remove(o)) remove = true;
      if(items.isEmpty())
        clear();
      else if(remove) 
        snapshot = null;
    }
  }
  
  /**
   * Remove a set of elements.
   * @param all
   */
  public boolean removeElements(Object...all)
  {
    if(all == null || all.length == 0) return false;
    synchronized(this) {
      if (isEmpty()) return false;
      boolean removed = false;
      for (Object o : all) {
        if (items.remove(o))
          removed = true;
      }
      if (items.isEmpty())
        clear();
      else if(removed) 
        snapshot = null;
      return removed;
    }
  }
  
  /**
   * Example with duplicates not allowed: [a, null, a, b] becomes [a, b]; an input of only nulls
   * leaves the list empty.
   */
  public void setAll(List all) {
    if(all == null || all.size() == 0) 
      clear();
    else {
      synchronized(this) {
        ArrayList unique = new ArrayList();
        for(Object i: all)
          if(i == null || (!allowDuplicates && unique.contains(i))) continue;
          else unique.add(i);
        if(unique.isEmpty())
          clear();
        else {
          items = unique;
          snapshot = null;
        }
      }
    }
  }

  /**
   * Replace this list (if any) with these elements.
   * @see #setAll(List)
   * @param all
   */
  public void replaceWith(Object...all)
  {
    if(all == null || all.length == 0) 
      clear();
    else {
      synchronized(this) {
        // This local shadows the items field until the assignment below.
        ArrayList items = new ArrayList();
        for(Object i: all)
          if(i == null || (!allowDuplicates && items.contains(i))) continue;
          else items.add(i);
        if (items.isEmpty())
          clear();
        else {
          this.items = items;
          snapshot = null;
        }
      }
    }
  }
  
  
  /**
   * Assign this list.  DANGEROUS!!!  Don't use this unless you know what you are doing.
   */
  public void assign(List list) {
    // An empty or null list yields the marker, not the caller's list.
    if (CommonUtil.isEmpty(list))
      clear();
    else {
      items = list; // We assume the caller isn't reusing this list....
      snapshot = null;
    }
  }

  public void add(Object item) {
    if(item == null) return;
    synchronized(this) {
      if(!allowDuplicates && items.contains(item)) return;
      if(isEmpty()) 
        items = new ArrayList();
      items.add(item);
      snapshot = null;
    }
  }

  /**
   * Append the element to the end of the list without checking for duplicates.
   * @param item
   */
  public void append(Object item) {
    if(item == null) return;
    synchronized(this) {
      if(isEmpty()) 
        items = new ArrayList();
      items.add(item);
      snapshot = null;
    }
  }
  
  /**
   * Append item to the end of the list unless it is already the last element
   * @param item
   */
  public void addIfAbsentAtEnd(Object item) {
    if(item == null) return;
    synchronized(this) {
      // Only the last element is checked, so an equal element earlier in the list does not stop
      // the append.
      if (items.size() > 0 && items.get(items.size() - 1).equals(item)) return;
      if(isEmpty())
        items = new ArrayList();
      items.add(item);
      snapshot = null;
    }
  }

  /**
   * Assumes items are already in comparator order. Example with integers [1, 3, 5] in natural
   * order: 4 compares greater than 1 and 3 and less than 5, so it is inserted at index 2; an
   * element the comparator calls equal replaces the one found, in place.
   */
  public void addSorted(Object item, Comparator f) {
    if(item == null) return;
    synchronized(this) {
      // The equals check runs before the comparator, so an equal element is dropped rather than
      // swapped in.
      if(!allowDuplicates && items.contains(item)) return;
      if(isEmpty()) {
        items = new ArrayList();
        items.add(item);
        snapshot = null;
        return;
      }
      for(int i = 0; i < items.size(); i++) {
        int comp = f.compare(item, items.get(i));
        if(comp == 0) {
          if(item != items.get(i))
            items.set(i, item);
          snapshot = null;
          return;
        }
        else if(comp < 0) {
          items.add(i, item);
          snapshot = null;
          return;
        }
      }
      items.add(item);
      snapshot = null;
    }
  }

   /**
   * Add the item at the end, or move an equal element there.
   * @param item
   */
  public void addOrMoveToEnd(Object item) {
    if(item == null) return;
    synchronized(this) {
      if(isEmpty())
        items = new ArrayList();
      // An equal item already present is taken out and the item added last, after the others.
      if(allowDuplicates || !items.contains(item)) {
        // With duplicates allowed nothing is moved; the item is appended even if equal ones exist.
        items.add(item);
      }
      else {
        items.remove(item);
        items.add(item);
      }
      snapshot = null;
    }
  }
  
  
  /**
   * Does not move elements to the end: an equal element that is a different object is replaced by
   * the new one at the same index, since remove drops the first equal element, which is the one at
   * i. Example: [a1, b] with a2 equal to a1 becomes [a2, b]. allowDuplicates and nulls are not
   * checked.
   */
  public boolean addOrMoveAll(List items) {
    if(CommonUtil.isEmpty(items)) return false;
    synchronized(this) {
      boolean modified = false;
      if(isEmpty())
        this.items = new ArrayList();
      for(Object o: items) {
        int i = this.items.indexOf(o);
        if(i < 0) {
          this.items.add(o);
          modified = true;
        }
        else if(this.items.get(i) != o) {
          this.items.remove(o);
          this.items.add(i, o);
          modified = true;
        }
      }
      if(modified)
        snapshot = null;
      return modified;
    }
  }
  
  /**
   * Add or move this set of items
   * @param items
   */
  public boolean addOrMoveElements(Object...items) {
    // Same rules as addOrMoveAll, for a varargs input.
    if (items == null || items.length == 0) return false;

    synchronized(this) {
      boolean modified = false;
      if(isEmpty())
        this.items = new ArrayList();
      for(Object o: items) {
        int i = this.items.indexOf(o);
        if(i < 0) {
          this.items.add(o);
          modified = true;
        }
        else if(this.items.get(i) != o) {
          this.items.remove(o);
          this.items.add(i, o);
          modified = true;
        }
      }
      if(modified)
        snapshot = null;
      return modified;
    }
  }


    /**
     * Insert
     * @param idx
     * @param item
     */
  public void insert(int idx, Object item) {
    if(item == null) return;
    synchronized(this) {
      if(!allowDuplicates && items.contains(item)) return;
      if(isEmpty()) 
        items = new ArrayList();
      // idx must lie from 0 to size, else ArrayList throws IndexOutOfBoundsException; on an empty
      // list only 0 works.
      items.add(idx, item);
      snapshot = null;
    }
  }

    /**
     * Insert the item without any checking (could be dangerous!)
     * @param pos
     * @param item
     */
  public void insertUnchecked(int pos, Object item) {
    if(item == null) return;
    synchronized(this) {
      if(isEmpty()) 
        items = new ArrayList();
      // Skips the duplicate check of insert; same index range.
      items.add(pos, item);
      snapshot = null;
    }
  }

  public void setList(List list) {
    synchronized(this) {
      if(list == null || list.isEmpty()) {
        clear();
      }
      else {
        // Copied and trimmed, without removing duplicates or nulls.
        ArrayList l = new ArrayList(list);
        l.trimToSize();
        items = l;
        snapshot = null;
      }
    }
  }

  public boolean remove(Object item) {
    synchronized(this) {
  	  if(!items.contains(item)) return false;
  	  items.remove(item);
  	  if(items.isEmpty())
  	    clear();
  	  else
        snapshot = null;
  	  return true;
    }
  }
  
  /**
   * Matches by ==, so an equal but distinct object is left in place; only the first identical
   * entry goes.
   */
  public boolean removeIdentical(Object item)
  {
    synchronized(this) {
      if(isEmpty()) return false;
      for(int i = 0; i < items.size(); i++) {
        if(items.get(i) == item) {
          items.remove(i);
          if(items.isEmpty())
            clear();
          else
            snapshot = null;
          return true;
        }
      }
      return false;
    }
  }

  public boolean removeAt(int idx) {
    // Out-of-range indexes return false instead of throwing.
    if(idx < 0 || idx >= size()) return false;
    synchronized (this) {
      items.remove(idx);
      if (items.isEmpty())
        clear();
      else
        snapshot = null;
      return true;
    }
  }
  
  /**
   * Trims only when size is at least min. Example: ten items, keep 3, min 5 keeps the first three;
   * keep 0 empties the list. min also serves as the new list's initial capacity.
   */
  public void keepFirst(int keep, int min) {
    synchronized(this) {
      if (items.size() < min) return;
      ArrayList removals = new ArrayList(min);
      for(int i = 0; i < keep && i < items.size(); i++)
        removals.add(items.get(i));
      if (removals.isEmpty())
        clear();
      else {
        items = removals;
        snapshot = null;
      }
    }
  }
  
  public void keepLast(int keep, int min) {
    synchronized(this) {
      if (items.size() < min) return;
      ArrayList removals = new ArrayList(min);
      // Starts keep elements from the end, never below 0; with ten items and keep 3 this copies
      // indexes 7 to 9.
      for(int i = Math.max(0, items.size() - keep); i < items.size(); i++)
        removals.add(items.get(i));
      if (removals.isEmpty())
        clear();
      else {
        items = removals;
        snapshot = null;
      }
    }
  }

  public void clear() {
    synchronized(this) {
      // Setting snapshot to the marker too lets asList return it without copying.
      items = snapshot = Collections.EMPTY_LIST;
    }
  }
  
  public void sort(Comparator c) {
    if(isEmpty()) return;
    synchronized(this) {
      items.sort(c);
      snapshot = null;
    }
  }
  
  public boolean isEmpty() {
    // An identity test against the marker, which is why removers call clear when items runs empty.
    return items == Collections.EMPTY_LIST ? true : false;
  }
  
  /**
   * Any exception, such as an index out of range, turns into null, so null cannot tell a missing
   * index from a stored null.
   */
  public Object get(int i) {
    try {
      if (isEmpty())
        return null;
      synchronized (this) {
        return items.get(i);
      }
    }
    catch(Exception e) {
      return null;
    }
  }

  /**
   * The cached copy is returned as long as nothing has changed; callers cannot modify it.
   */
  public List asList() {
    if(snapshot != null) return snapshot;
    if(isEmpty()) return Collections.EMPTY_LIST;
    synchronized(this) {
      ArrayList copy = new ArrayList(items);
      copy.trimToSize();
      snapshot = Collections.unmodifiableList(copy);
      return snapshot;
    }
  }
  
  public int indexOf(Object item)
  {
    if(isEmpty()) return -1;
    synchronized(this) {
      return items.indexOf(item);
    }
  }
  
  public boolean contains(Object item) {
    if(isEmpty()) return false;
    synchronized(this) {
      return items.contains(item);
    }
  }

  public int size() {
    if (isEmpty())
      return 0;
    synchronized(this) {
      return items.size();
    }
  }
  
  public Object last()
  {
    if(isEmpty()) 
      return null;
    synchronized(this) {
      return items.get(items.size() - 1);
    }
  }
  
  public Object first()
  {
    if(isEmpty()) 
      return null;
    synchronized(this) {
      return items.get(0);
    }
  }

  /**
   * The consumer runs while the lock is held; changing this list from inside it on the same thread
   * makes ArrayList.forEach throw ConcurrentModificationException.
   */
  public void forEach(Consumer consumer) {
    synchronized(this) {
      items.forEach(consumer);
    }
  }

  /**
   * Returns a new SafeList which is a shallow copy of the original list.
   */
  public synchronized SafeList copy() {
    SafeList list = new SafeList(allowDuplicates);
    if (isEmpty())
      return list;
    list.items = new ArrayList(items);
    list.snapshot = null;
    return list;
  }

  @Override public Object clone() {
    return copy();
  }

  /** The items, last first; a new list, so the SafeList itself is not changed. */
  public List reversed() {
    List copy = new ArrayList(asList());
    Collections.reverse(copy);
    return copy;
  }

  /** Adds item at the end, moving it there if it is already in, so it comes after the others. */
  public void addLater(Object item) {
    addOrMoveToEnd(item);
  }

  // Other names callers use for asList, first, setAll and forEach.
  public List getItems() { return asList(); }
  public List getAll() { return asList(); }
  public List getList() { return asList(); }
  public List toList() { return asList(); }
  public List snapshot() { return asList(); }
  public Object getFirst() { return first(); }
  public void setItems(List all) { setAll(all); }
  public void load(List all) { setAll(all); }
  /**
   * Unchecked cast to T; an out-of-range index returns null, as get does.
   */
  public T getRowAt(int i) { return (T)get(i); }
  public void dispatch(Consumer consumer) { forEach(consumer); }
  public void forEachItem(Consumer consumer) { forEach(consumer); }

}
