/*
 * Maps keys to values in a plain array of entries kept in insertion order, returning a default
 * value for null or absent keys. Lookups try reference identity before equals(). A single reusable
 * entry caches the last key found, so repeated gets of the same object skip the scan. Every add or
 * removal builds a new array and swaps the field, and readers copy the field into a local first so
 * one scan sees one array.
 */
package com.melsanex.common.util;

import com.melsanex.common.Util;

import java.util.ArrayList;
import java.util.List;

public class ArrayMap implements Identifiable {
	private Entry[] entries = new Entry[0];
	private Object defaultValue;
	/**
	 * Holds the last key looked up and its value, with a null value stored as the default; put and
	 * removeKey refresh or clear it when Util.compare matches their key to it.
	 */
	private final Entry cache = new Entry();

	public ArrayMap() {
	}

	public ArrayMap(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

	public boolean containsKey(Object key) {
		// A hit on the cached key answers without a scan; the null check keeps a cleared cache
		// from matching a null key.
		if (key != null && cache.key == key) return true;
		return findEntry(key) != null;
	}

	public Object removeKey(Object key) {
		if (Util.compare(cache.key, key)) cache.clear();
		Entry[] tmp = entries;
		Entry del = null;
		// Identity pass first; the equals() pass below runs only when no entry holds the same
		// object.
		for (Entry e : tmp) {
			if (e.key == key) {
				del = e;
				break;
			}
		}
		if (del == null) {
			for (Entry e : tmp) {
				if (e.key.equals(key)) {
					del = e;
					break;
				}
			}
		}
		if (del == null) return null;

		// Builds an array one shorter without the found entry, keeping order: [a, b, c] minus b
		// gives [a, c].
		Entry[] newEntries = new Entry[tmp.length - 1];
		int cnt = 0;
		for (int i = 0; i < tmp.length; i++) {
			if (tmp[i] != del) newEntries[cnt++] = tmp[i];
		}
		entries = newEntries;
		return del.value;
	}

	public Object get(Object key) {
		if (key == null) return defaultValue;
		if (cache.key == key) return cache.value;

		Entry[] tmp = entries;
		for (Entry e : tmp) {
			if (e.key == key) {
				// The cache stores the default in place of a null value.
				cache.set(key, e.value == null ? defaultValue : e.value);
				return e.value;
			}
		}
		// Fall back to equals() for keys that are equal but not identical
		for (Entry e : tmp) {
			if (e.key.equals(key)) {
				cache.set(key, e.value == null ? defaultValue : e.value);
				return e.value;
			}
		}
		return defaultValue;
	}

	/**
	 * Like get but without the equals() pass, so an equal but distinct key object yields the
	 * default value.
	 */
	public Object getByIdentity(Object key) {
		if (key == null) return defaultValue;
		if (cache.key == key) return cache.value;

		Entry[] tmp = entries;
		for (Entry e : tmp) {
			if (e.key == key) {
				cache.set(key, e.value == null ? defaultValue : e.value);
				return e.value;
			}
		}
		return defaultValue;
	}

	public Object put(Object key, Object value) {
		if (Util.compare(cache.key, key)) cache.set(key, value == null ? defaultValue : value);
		Entry e = findEntry(key);
		if (e == null) {
			// A new key goes at the end of a new array; appendEntry drops a null key, so put(null,
			// v) stores nothing and returns null.
			entries = appendEntry(entries, key, value);
			return null;
		} else {
			Object old = e.value;
			e.value = value;
			return old;
		}
	}

	public void clear() {
		entries = new Entry[0];
		cache.clear();
	}

	public List keys() {
		List list = new ArrayList(entries.length);
		Entry[] tmp = entries;
		for (Entry e : tmp) {
			list.add(e.key);
		}
		return list;
	}

	public List values() {
		List list = new ArrayList(entries.length);
		Entry[] tmp = entries;
		for (Entry e : tmp) {
			list.add(e.value);
		}
		return list;
	}

	public int size() {
		return entries.length;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) return false;
		if (o == this) return true;

		try {
			ArrayMap m = (ArrayMap) o;
			// Maps are equal only with the same default and the same pairs in the same order; a
			// non-ArrayMap argument fails the cast and the catch returns false.
			if (!Util.compare(m.defaultValue, defaultValue)) return false;
			Entry[] e1 = entries;
			Entry[] e2 = m.entries;
			if (e1.length != e2.length) return false;
			for (int i = 0; i < e1.length; i++) {
				if (!Util.compare(e1[i].key, e2[i].key) || !Util.compare(e1[i].value, e2[i].value)) return false;
			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	public ArrayMap copy() {
		try {
			ArrayMap m = (ArrayMap) super.clone();
			m.cache.clear();
			m.defaultValue = defaultValue;
			Entry[] tmp = entries;
			m.entries = new Entry[tmp.length];
			for (int i = 0; i < tmp.length; i++) {
				Entry e = tmp[i];
				m.entries[i] = new Entry();
				m.entries[i].key = e.key;
				// Keys are shared with this map; each value goes through Util.clone, and every
				// entry object is new.
				m.entries[i].value = Util.clone(e.value);
			}
			return m;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public String toString() {
		String s = "";
		Entry[] tmp = entries;
		for (Entry e : tmp) {
			s += e + ", ";
		}
		return s;
	}

	private Entry findEntry(Object key) {
		Entry[] tmp = entries;
		for (Entry e : tmp) {
			// Stored keys are never null because appendEntry rejects them, so the equals() call
			// below is never made on a null key.
			if (e.key == key) return e;
		}
		for (Entry e : tmp) {
			if (e.key.equals(key)) return e;
		}
		return null;
	}

	private Entry[] appendEntry(Entry[] entries, Object key, Object value) {
		if (key == null) return entries;
		Entry[] newList;
		synchronized (this) {
			// Two entries give a three-slot array with the new entry at index 2.
			newList = new Entry[entries.length + 1];
			System.arraycopy(entries, 0, newList, 0, entries.length);
			Entry e = new Entry();
			e.key = key;
			e.value = value;
			newList[newList.length - 1] = e;
		}
		return newList;
	}

	/** One key and its value; also the one-entry cache of the last key looked up. */
	static class Entry {
		Object key;
		Object value;

		void set(Object key, Object value) {
			this.key = key;
			this.value = value;
		}

		void clear() {
			key = null;
			value = null;
		}
	}
}
