/*
 * Summarises a list of positions into separate buy and sell totals and volume-weighted average
 * prices, all computed once in the constructor; the getters only read those stored results.
 */
package app.flow;

import com.melsanex.common.CommonUtils;

import java.util.Collections;
import java.util.List;

public class AccountSession {
	List entries;
	private float sellVolume = 0.0F;
	private float buyVolume = 0.0F;
	private float sellAvgPrice = 0.0F;
	private float buyAvgPrice = 0.0F;
	private float avgPrice = 0.0F;
	private String label;
	private String tag;

	/**
	 * Only open positions count: a positive quantity is a buy, a negative one a sell, and zero is
	 * ignored. Example: buys of 2 at 10 and 3 at 12 give buyAmt 56, buyVol 5 and buyAvgPrice 11.2;
	 * adding a sell of -1 at 15 gives sellVolume 1, sellAvgPrice 15 and avgPrice (56 + 15) / 6,
	 * about 11.83.
	 */
	public AccountSession(List entries, String label, String tag) {
		this.entries = entries;
		this.label = label;
		this.tag = tag;
		if (CommonUtils.isEmpty(entries)) {
			// When CommonUtils.isEmpty reports no entries, the list is replaced and every volume
			// and price stays 0.
			this.entries = Collections.emptyList();
		} else {
			float sellVol = 0.0F;
			float buyVol = 0.0F;
			float sellAmt = 0.0F;
			float buyAmt = 0.0F;

			for (PositionInfo pi : (List<PositionInfo>) entries) {
				if (pi.isOpen()) {
					if (pi.getQuantity() > 0.0F) {
						buyVol += pi.getQuantity();
						buyAmt += Math.abs(pi.getAveragePrice() * pi.getQuantity());
					} else if (pi.getQuantity() < 0.0F) {
						sellVol += pi.getQuantity();
						sellAmt += Math.abs(pi.getAveragePrice() * pi.getQuantity());
					}
				}
			}

			// Sell quantities sum to a negative value, so the stored sell volume is its magnitude.
			float totalSize = Math.abs(sellVol);
			this.buyVolume = buyVol;
			this.sellVolume = totalSize;
			this.buyAvgPrice = this.buyVolume == 0.0F ? 0.0F : buyAmt / buyVol;
			this.sellAvgPrice = this.sellVolume == 0.0F ? 0.0F : sellAmt / totalSize;
			if (this.buyVolume == 0.0F) {
				this.avgPrice = this.sellAvgPrice;
			} else if (this.sellVolume == 0.0F) {
				this.avgPrice = this.buyAvgPrice;
			} else {
				this.avgPrice = (buyAmt + sellAmt) / (buyVol + totalSize);
			}
		}

	}

	public String getLabel() {
		return this.label;
	}

	public String getTag() {
		return this.tag;
	}

	public List getEntries() {
		return this.entries;
	}

	public float getNetVolume() {
		return this.buyVolume - Math.abs(this.sellVolume);
	}

	public float getAvgPrice() {
		return this.avgPrice;
	}

	public float getSellVolume() {
		return this.sellVolume;
	}

	public float getSellAvgPrice() {
		return this.sellAvgPrice;
	}

	public float getBuyVolume() {
		return this.buyVolume;
	}

	public float getBuyAvgPrice() {
		return this.buyAvgPrice;
	}
}
