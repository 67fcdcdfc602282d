// Stand-in for the ddfplus market data client, which no registry serves: only the members this
// program calls.
package com.ddfplus.db;

public class BookQuote {

	private String symbol;
	private float[] askPrices = new float[0];
	private int[] askSizes = new int[0];
	private float[] bidPrices = new float[0];
	private int[] bidSizes = new int[0];

	public String getSymbol() {
		return symbol;
	}

	/** The ask side as { float[] prices, int[] sizes }. */
	public Object[] getAskData() {
		return new Object[] { askPrices.clone(), askSizes.clone() };
	}

	/** The bid side as { float[] prices, int[] sizes }. */
	public Object[] getBidData() {
		return new Object[] { bidPrices.clone(), bidSizes.clone() };
	}
}
