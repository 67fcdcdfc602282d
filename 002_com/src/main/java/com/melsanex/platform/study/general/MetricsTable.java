/*
 * Holds one price bucket's index, trade count, volume and price as plain package-visible fields.
 */
package com.melsanex.platform.study.general;

class MetricsTable {

	MetricsTable(int bucketIndex, int tradeCount, int volume, float price) {
		super();
		this.bucketIndex = bucketIndex;
		this.tradeCount = tradeCount;
		this.volume = volume;
		this.price = price;
	}

	int bucketIndex, tradeCount, volume;
	float price;
}
