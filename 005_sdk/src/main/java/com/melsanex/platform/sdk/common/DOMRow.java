/*
 * Read-only contract for a row that exposes a price and a size as floats.
 */
package com.melsanex.platform.sdk.common;

public interface DOMRow {
	public float getPrice();
	public float getSize();
}
