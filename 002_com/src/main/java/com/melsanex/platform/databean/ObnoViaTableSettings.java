/*
 * Supplies the defaults for a table's settings keys: row counts and heights, grid, aggregation,
 * big-size filtering, an end time, time and price formats, per-side fonts and buy and sell
 * colours. The key grid also accepts the name showGrid.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.TSPriceFormat;
import com.melsanex.platform.common.Enums.TSTimeFormat;
import com.melsanex.platform.common.Enums.ObnoViaColors;
import com.melsanex.platform.sdk.common.FontInfo;

import java.awt.Color;
import java.awt.Font;

class ObnoViaTableSettings extends Settings.Definition {
	@Override
	protected void doMapping() {
		map("rows", 100);
		map("fixedRowHeight", 24);
		map("fixedRowHeightEnabled", false);
		map("stripe", true);
		// The casts choose the Font and Color overloads of map; both keys start empty, with no
		// font or text colour set.
		map("tableFont", (Font)null);
		map("textColor", (Color)null);
		map("loc", Align.RIGHT);
		map("locked", false);
		map("grid", false);
		map("gridColor", UIUtil.createColor(100, 100, 100));
		// Vertical and horizontal grid line sizes both start at 1, but the grid stays off until
		// the grid key is true.
		map("gridv", 1);
		map("gridh", 1);
		map("aggregate", false);
		map("aggPeriod", 100);
		map("aggOid", false);
		map("bigSizeEnabled", false);
		map("bigSizeOnly", true);
		map("bigSize", 100);
		// The long literal keeps the end time a long; it is disabled by default through
		// endTimeEnabled.
		map("endTime", 0L);
		map("endTimeEnabled", false);
		map("timeFormat", TSTimeFormat.FULL);
		map("priceFormat", TSPriceFormat.FULL);
		// Only the boolean differs among these FontInfo defaults: true for the at-bid, at-ask and
		// both big variants, false for below-bid and above-ask.
		map("atBidFont", new FontInfo(null, null, null, true));
		map("atAskFont", new FontInfo(null, null, null, true));
		map("belowBidFont", new FontInfo(null, null, null, false));
		map("aboveAskFont", new FontInfo(null, null, null, false));
		map("atBidBigFont", new FontInfo(null, null, null, true));
		map("atAskBigFont", new FontInfo(null, null, null, true));

		mapOldNames("grid", "showGrid");
		// Big buy rows default to a green background and big sell rows to a red one.
		map("bigBuyBg", ColorConstants.GREEN);
		map("bigSellBg", ColorConstants.RED);

		map("colors", ObnoViaColors.BID_ASK_VOLUME);
		// Buy and sell colours start null, and both background flags start false.
		map("buyTextColor", (Color)null);
		map("sellTextColor", (Color)null);
		map("buyBgColor", (Color)null);
		map("sellBgColor", (Color)null);
		map("buyBgEnabled", false);
		map("sellBgEnabled", false);
	}
}
