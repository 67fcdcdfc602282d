package com.melsanex.platform.service.binance;

// A size at a price
class PriceLevel {
	/**
	 * Plain holder for one book level; it has no behaviour of its own.
	 */
	float price, size;

	PriceLevel( float price, float size) { this.price = price; this.size = size; }
}
