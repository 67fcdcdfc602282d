/*
 * Renders the price column of a DOM ladder: each row's label, a background colour chosen from many
 * market and session markers, an optional iceberg icon and an optional badge showing the last
 * trade size. paint resolves the background by applying enabled settings in a fixed order, so
 * later matches override earlier ones, and then draws the icon and text. getWidth widens the
 * column to fit the last-size badge. The header formatter shows the gap between the two average
 * prices of the model's PositionPnl, with their ratio when it fits.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.databean.AggregatedFill;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.util.LabelLayout;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

class PriceColumn extends DomColumn {
	final DomModel dom;

	PriceColumn(DomModel dom) {
		super(dom, "price", BarFactory.translate("LBL_PRICE"), 74);
		this.dom = dom;
		setAligner(t -> dom.settings.getPriceAlignment());
		// The header text is avgPriceA minus avgPriceB, and a gap of 0 yields an empty header.
		// When B is positive, the A/B ratio to one decimal is appended in parentheses, but only if
		// the combined text is narrower than the table width minus 10 pixels.
		setFormatter(t -> {
			double pnl = dom.positionPnl.avgPriceA - dom.positionPnl.avgPriceB;
			if (pnl == 0) return "";
			String targetStr = dom.formatNumber(pnl);
			if (dom.positionPnl.avgPriceB > 0) {
				double ratio = dom.positionPnl.avgPriceA / dom.positionPnl.avgPriceB;
				String priceStr = targetStr + "(" + CommonUtils.formatDecimal(ratio, 1) + ")";
				double width = BarFactory.layout(priceStr, dom.getTextStyle()).getWidth();
				if (width < dom.table.getWidth()-10) targetStr = priceStr;
			}
			return targetStr;
		});
	}

	@Override
	protected String getText(DomRow row) {
		// Prefixes the label with the average entry price and '@' on the row matching positionRowB
		// or positionRowA. This happens when that side's short average colour and average-price
		// display are both enabled and the price is non-zero; the B check wins if both apply.
		String text = row.getLabel();
		if (dom.settings.getAvgShortColorB().isEnabled() && dom.settings.isShowAvgPriceB() && row.key == dom.positionRowB && dom.avgEntryPrice != 0)
			text = dom.formatNumber(dom.avgEntryPrice) + "@" + text;
		else if (dom.settings.getAvgShortColorA().isEnabled() && dom.settings.isShowAvgPriceA() && row.key == dom.positionRowA && dom.avgEntryPrice != 0)
			text = dom.formatNumber(dom.avgEntryPrice) + "@" + text;
		return text;
	}

	@Override
	public double getWidth() {
		double width = super.getWidth();
		// Only a visible column (width > 0) is widened. Blank size text adds a fixed 25 pixels;
		// otherwise the badge is measured in the price label style shrunk by 4 points, plus 12
		// pixels of padding.
		if (width > 0 && dom.settings.isShowLastSize()) {
			// The size is chosen the same way as in paint, so the reserved space matches the badge
			// that is drawn.
			double size = dom.settings.isUseCustomSize() ? (double)dom.lastTradeSize : dom.ticker.getLastSize();
			String text = dom.formatNumber(size);
			if (CommonUtils.isBlank(text)) width += 25;
			else {
				TextStyle textStyle = dom.settings.getPriceLabel().getStyle();
				textStyle = textStyle.withSize(textStyle.getFont().getSize2D()-4);
				width += layoutText(text, textStyle).getWidth()+12;
			}
		}
		return width;
	}

	@Override
	public void paint(FXGraphics2D gc, DomRow row, TextStyle style, int rowIndex, double x, double y) {
		Ticker ticker = dom.currentTicker();

		// Prices are turned into row coordinates with priceToY so they can be compared directly
		// with row.price. The flag passed is true for bid and low, false for ask and high, and
		// null for open and last.
		float bidY = dom.priceToY(ticker.getBidPrice(), true);
		float askY = dom.priceToY(ticker.getAskPrice(), false);
		float lowB = dom.priceToY(ticker.getLow(), true);
		float highB = dom.priceToY(ticker.getHigh(), false);
		float openB = dom.priceToY(ticker.getOpen(), null);
		
		// A non-zero dom.lastPrice is used as it is, already in row units; otherwise the ticker's
		// last price is converted.
		float lastPrice = dom.lastPrice == 0 ? dom.priceToY(ticker.getLastPrice(), null) : dom.lastPrice;

		// The A-side levels default to the ticker's open, low and high. Like the B-side ones, they
		// are replaced by any session tracker value that is not NaN.
		float openA = openB, lowA = lowB, highA = highB;
		RowLabel label = dom.getRowLabel(row);
		Color backColor = label == null ? null : label.getColor();

		SessionRangeTracker tracker = dom.sessionRange;
		if (tracker != null) {
			if (!Float.isNaN(tracker.openSessionB)) openB = dom.priceToY(tracker.openSessionB, null);
			if (!Float.isNaN(tracker.lowSessionB)) lowB = dom.priceToY(tracker.lowSessionB, true);
			if (!Float.isNaN(tracker.highSessionB)) highB = dom.priceToY(tracker.highSessionB, false);
			if (!Float.isNaN(tracker.openSessionA)) openA = dom.priceToY(tracker.openSessionA, null);
			if (!Float.isNaN(tracker.lowSessionA)) lowA = dom.priceToY(tracker.lowSessionA, true);
			if (!Float.isNaN(tracker.highSessionA)) highA = dom.priceToY(tracker.highSessionA, false);
		}

		// Background precedence: each enabled rule below overwrites the one before. The order runs
		// from the base colour and bid/ask ranges, through session and window ranges, exact price
		// lines and position rows, up to an enabled row label, which wins over all of them.
		if (dom.settings.getBaseColor().isEnabled()) backColor = dom.settings.getBaseColor().getValue();
		
		if (dom.settings.getAskRangeColor().isEnabled() && row.price >= askY) backColor = dom.settings.getAskRangeColor().getValue();
		if (dom.settings.getBidRangeColor().isEnabled() && row.price <= bidY) backColor = dom.settings.getBidRangeColor().getValue();
		
		if (dom.settings.getRangeColorB().isEnabled() && row.price <= highB && row.price >= lowB) backColor = dom.settings.getRangeColorB().getValue();
		if (dom.settings.getRangeColorA().isEnabled() && row.price <= highA && row.price >= lowA) backColor = dom.settings.getRangeColorA().getValue();

		// Window colours need a tracker, and the bounds are converted on each paint. B is applied
		// before A, so A wins where the windows overlap.
		if (dom.settings.getWindowColorB().isEnabled() && tracker != null &&
				row.price <= dom.priceToY(tracker.highWindowB, false) && row.price >= dom.priceToY(tracker.lowWindowB, true))
			backColor = dom.settings.getWindowColorB().getValue();

		if (dom.settings.getWindowColorA().isEnabled() && tracker != null &&
				row.price <= dom.priceToY(tracker.highWindowA, false) && row.price >= dom.priceToY(tracker.lowWindowA, true))
			backColor = dom.settings.getWindowColorA().getValue();

		if (dom.settings.getBidLineColor().isEnabled() && row.price == bidY) backColor = dom.settings.getBidLineColor().getValue();
		if (dom.settings.getAskLineColor().isEnabled() && row.price == askY) backColor = dom.settings.getAskLineColor().getValue();
		if (dom.settings.getLastLineColor().isEnabled() && row.price == lastPrice) backColor = dom.settings.getLastLineColor().getValue();
		
		if (dom.settings.getOpenBColor().isEnabled() && row.price == openB) backColor = dom.settings.getOpenBColor().getValue();
		if (dom.settings.getHighBColor().isEnabled() && row.price == highB) backColor = dom.settings.getHighBColor().getValue();
		if (dom.settings.getLowBColor().isEnabled() && row.price == lowB) backColor = dom.settings.getLowBColor().getValue();
	
		if (dom.settings.getOpenAColor().isEnabled() && row.price == openA) backColor = dom.settings.getOpenAColor().getValue();
		if (dom.settings.getHighAColor().isEnabled() && row.price == highA) backColor = dom.settings.getHighAColor().getValue();
		if (dom.settings.getLowAColor().isEnabled() && row.price == lowA) backColor = dom.settings.getLowAColor().getValue();
	
		if (dom.settings.getPreviousCloseColor().isEnabled() && row.price == dom.priceToY(ticker.getPreviousClose(), null))
			backColor = dom.settings.getPreviousCloseColor().getValue();

		if (dom.settings.getSettlementColor().isEnabled() && row.price == dom.priceToY(ticker.getSettlement(), null))
			backColor = dom.settings.getSettlementColor().getValue();

		// Position rows take the long colour when avgEntryPrice is positive and the short colour
		// when it is negative. Both are gated by that side's short-colour enable flag.
		if (dom.settings.getAvgShortColorA().isEnabled() && row.key == dom.positionRowA && dom.avgEntryPrice < 0)
			backColor = dom.settings.getAvgShortColorA().getValue();
		if (dom.settings.getAvgShortColorA().isEnabled() && row.key == dom.positionRowA && dom.avgEntryPrice > 0)
			backColor = dom.settings.getAvgLongColorA().getValue();
		if (dom.settings.getAvgShortColorB().isEnabled() && row.key == dom.positionRowB && dom.avgEntryPrice < 0)
			backColor = dom.settings.getAvgShortColorB().getValue();
		if (dom.settings.getAvgShortColorB().isEnabled() && row.key == dom.positionRowB && dom.avgEntryPrice > 0)
			backColor = dom.settings.getAvgLongColorB().getValue();

		if (label != null && label.isEnabled()) backColor = label.getColor();

		// Fills the whole cell, x by y, with rowIndex passed to withAlpha.
		if (backColor != null) {
			gc.setColor(withAlpha(backColor, rowIndex));
			gc.fillRectangle(0, 0, x, y);
		}

		String text = getText(row);
		Icon icon = null; double iconSize = 0;
		double iconWidth = 0;
		// The iceberg icon is drawn only when the iceberg location is the price column and the row
		// has a fill. Its size is 16 capped at the cell height minus 2 and skipped below 4; for
		// example, y=10 gives an 8-pixel icon and an iconWidth of 10.
		AggregatedFill fill = dom.settings.isIcebergEnabled() && dom.settings.getIcebergLoc() == DOMSettings.IcebergLoc.PRICE ? dom.getIcebergFill(row) : null;
		if (fill != null) {
			iconSize = 16;
			iconSize = Math.min(y-2, iconSize);
			if (iconSize >= 4) {
				icon = Icon.ICEBERG;
				ColorInfo iceBack = dom.settings.getIcebergBackground();
				if (iceBack.isEnabled()) {
					gc.setColor(iceBack.getValue());
					gc.fillRoundedRect(0, 1, iconSize+2, y-1, 4, 4);
				}
				Color iceColor = dom.settings.getIcebergColor(fill.ask).getValue();
				icon.draw(gc, 1, (y-iconSize)/2, iconSize, iceColor, iceColor);
				iconWidth = iconSize+2;
			}
		}
		
		double xOff = 0;
		Rectangle2D p = null;
		// Left-aligned text is shifted past the icon, and further past the size badge when one is
		// drawn.
		if (dom.settings.getPriceAlignment() == Align.LEFT) xOff = iconWidth; 
		// The badge appears only on the last-price row, and only when last-size display is on and
		// lastTradeSize is non-zero.
		if (dom.settings.isShowLastSize() && lastPrice == row.price && dom.lastTradeSize != 0) {
			double size = dom.settings.isUseCustomSize() ? (double)dom.lastTradeSize : dom.ticker.getLastSize();
			String sizeText = dom.formatNumber(size);

			if (!CommonUtils.isBlank(sizeText)) {
				Color lastColor = null;
				// Without a fixed colour, the badge contrasts with the background: a channel sum
				// above 400 darkens it, otherwise it is brightened. For example, white (765) gives
				// a darker grey.
				if (dom.settings.isFixedLastSizeColor()) lastColor = dom.darkTheme ? dom.settings.getLastSizeDarkColor() : dom.settings.getLastSizeLightColor();
				else {
					if (backColor == null) backColor = dom.getDefaultTextColor();
					int tot = backColor.getRed()+backColor.getGreen()+backColor.getBlue();
					lastColor = tot > 400 ? backColor.darker() : backColor.brighter();
				}
							
				TextStyle textStyle = dom.settings.getPriceLabel().getStyle();
				Color textColor = null;
				if (dom.settings.getLastSizeLabel().isEnabled()) {
					textStyle = dom.settings.getLastSizeLabel().getStyle();
					textColor = dom.settings.getLastSizeLabel().getBackground();
				}

				textStyle = textStyle.withSize(textStyle.getFont().getSize2D()-4);
				LabelLayout layout = BarFactory.layout(sizeText, textStyle);
				// The badge starts 2 pixels after the icon, is centred on the column height, and
				// is 5 pixels wider and 2 taller than its text. The price text is drawn first, so
				// the badge is painted over it.
				p = UIUtil.createRect(2+iconWidth, (getHeight() - layout.getHeight())/2.0-2, layout.getWidth()+5, layout.getHeight()+2);
				if (dom.settings.getPriceAlignment() == Align.LEFT) xOff = p.getMaxX()+2;
				drawText(gc, text, x, y, dom.settings.getPriceAlignment(), null, backColor, dom.settings.getPriceLabelAlign(), xOff);
				gc.setColor(lastColor);
				gc.fill(UIUtil.roundRect(p, 4));
				// The size text colour is blended from the badge colour and the last-size label's
				// background. That background stays null unless the label is enabled.
				textColor = blend(lastColor, textColor);
				layout.draw(gc, p.getX()+3, (getHeight() - layout.getHeight()) / 2.0, textColor, null);
			}
			else drawText(gc, text, x, y, dom.settings.getPriceAlignment(), null, backColor, dom.settings.getPriceLabelAlign(), xOff);
		}
		else drawText(gc, text, x, y, dom.settings.getPriceAlignment(), null, backColor, dom.settings.getPriceLabelAlign(), xOff);
	}
}
