/*
 * Holds one large trade to be drawn on a chart: its time, price, size, side and optional order id,
 * plus a compact size label and a font and colors chosen from the owning BigTrades settings.
 * updateStyle derives the style from the owner's tier thresholds and alpha. Markers order by time,
 * then size, then price.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.Util;

import java.awt.Color;

class BigTradeMarker implements Comparable {
	final BigTrades owner;
	final long time, orderId;
	final float price, size;
	final boolean isBuy;
	final String label;
	FontInfo font;
	Color fillColor, textColor;

	BigTradeMarker(BigTrades owner, long time, float price, float size, boolean isBuy, FontInfo font, long orderId) {
		this.owner = owner;
		this.time = time;
		this.price = price;
		this.isBuy = isBuy;
		this.font = font;
		this.orderId = orderId;
		this.size = size;
		label = Util.formatMK(size);
		updateStyle();
	}

	/**
	 * Checks tiers 1 to 4 in that order and takes the first enabled tier whose threshold the size
	 * reaches; if none matches, the plain buy or sell font stays. For example, tier1 at 1000 and
	 * tier2 at 500 with size 700 gives the tier2 font.
	 */
	void updateStyle() {
		font = isBuy ? owner.buyFont : owner.sellFont;
		float size = this.size;
		if (owner.tier1Enabled && size >= owner.tier1Threshold)
			font = isBuy ? owner.tier1BuyFont : owner.tier1SellFont;
		else if (owner.tier2Enabled && size >= owner.tier2Threshold)
			font = isBuy ? owner.tier2BuyFont : owner.tier2SellFont;
		else if (owner.tier3Enabled && size >= owner.tier3Threshold)
			font = isBuy ? owner.tier3BuyFont : owner.tier3SellFont;
		else if (owner.tier4Enabled && size >= owner.tier4Threshold)
			font = isBuy ? owner.tier4BuyFont : owner.tier4SellFont;

		fillColor = font.getBgColor();
		textColor = font.getColor();
		// An owner alpha below 255 is applied to both the fill and the text color.
		if (owner.alpha < 255) {
			fillColor = Util.getAlphaFill(fillColor, owner.alpha);
			textColor = Util.getAlphaFill(textColor, owner.alpha);
		}
	}

	/**
	 * Two distinct markers with equal time, size and price compare as 0.
	 */
	public int compareWith(BigTradeMarker o) {
		if (o == this) return 0;
		if (time == o.time) {
			if (size == o.size)
				return Float.compare(price, o.price);
			else
				return Float.compare(size, o.size);
		}
		return Long.compare(time, o.time);
	}

	@Override
	public String toString() {
		return Util.formatMK(size) + " " + Util.formatYYYYMMMDDHHSSMMM(time) + (orderId == 0 ? "" : " " + orderId);
	}

	@Override
	public int compareTo(Object o) {
		return compareWith((BigTradeMarker)o);
	}
}
