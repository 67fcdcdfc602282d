/*
 * Pairs a name with any value, interning String names and String values. Two pairs are equal only
 * when both the name and the value match under Util.compare. Sorting compares names alone, so
 * pairs that sort equal can still be unequal. toString shows only the name.
 */
package com.melsanex.common;

import java.io.Serializable;

public class NameValuePair implements Serializable, Comparable {
	private String name;
	private Object value;
	
	/**
	 * The int is boxed with Integer.valueOf before going to the Object constructor.
	 */
	public NameValuePair(String name, int value) {
		this(name, Integer.valueOf(value));
	}
	
	public NameValuePair(String name, Object value) {
		this.name = (name == null) ? name : name.intern();
		if (value instanceof String) {
			this.value = ((String)value).intern();
		} else {
			this.value = value;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) return false;
		if (obj == this) return true;
		// Casting something that is not a pair throws, and the catch turns that into false.
		try {
			NameValuePair vp = (NameValuePair)obj;
			return Util.compare(name, vp.name) && Util.compare(value, vp.value);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Only the name: values that Util.compare calls equal, such as 1 and 1L, hash differently.
		return (name == null) ? 0 : name.hashCode();
	}

	/**
	 * Throws NullPointerException when either name is null.
	 */
	public int compareByName(NameValuePair vp) {
		return name.compareTo(vp.name);
	}
	
	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
	
	@Override
	public String toString() {
		return name;
	}
	
	/**
	 * Anything that is not a pair throws ClassCastException. Pairs with the same name compare as 0
	 * even when their values differ.
	 */
	@Override
	public int compareTo(Object obj) {
		return compareByName((NameValuePair)obj);
	}
}
