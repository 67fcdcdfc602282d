/*
 * Pass-through converter that keeps the base invalid status and counts as expired 5000 ms after it
 * is created.
 */
package com.melsanex.platform.databean;

/**
 * Always returns same value with no change
 * 
 */
class NotFoundConverter extends BaseConverter {
	/**
	 * Set once at construction; isExpired measures elapsed time against it.
	 */
	long createdTime = System.currentTimeMillis();

	NotFoundConverter(String name) {
		super(name);
	}
	
	@Override
	double convert(double value) {
		return value;
	}

	boolean isExpired() {
		return (System.currentTimeMillis() - createdTime) > 5000L;
	}

	public String toString() { return "Not Found Converter: " + name; }
}
