/*
 * Draws the owner's big-trade markers for the visible time range as labeled shapes and answers
 * hover queries about them. Each draw pass rebuilds the list of label hit rectangles and their
 * overall bounds and stores them on the BigTrades owner. contains and getPopupMessage then search
 * that stored list, so they reflect the last painted frame.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class BigTradesFigure extends Figure {
	final BigTrades owner;

	BigTradesFigure(BigTrades owner) {
		this.owner = owner;
	}

	@Override
	public boolean contains(double x, double y, DrawContext ctx) {
		TradeHitArea ha = findTradeAt(x, y);
		return ha != null;
	}

	@Override
	public String getPopupMessage(double x, double y, DrawContext ctx) {
		TradeHitArea ha = findTradeAt(x, y);
		if (ha == null) return "";
		DataContext dataCtx = ctx.getDataContext();
		BigTradeMarker t = ha.marker;
		// Uses the popup template that shows an order id only when the id is nonzero.
		return owner.get(t.orderId == 0 ? "LBL_TRADE_POPUP" : "LBL_TRADE_POPUP_OID", t.label, dataCtx.getInstrument().format(t.price), Util.formatYYYYMMMDDHHSSMMM(t.time, dataCtx.getTimeZone()), t.orderId);
	}

	private TradeHitArea findTradeAt(double x, double y) {
		if (Util.isEmpty(owner.hitAreas)) return null;
		// Rejects points outside the bounds saved by the last draw before scanning rectangles; the
		// first hit area in draw order that contains the point wins.
		if (x < owner.minX || x > owner.maxX || y < owner.minY || y > owner.maxY) return null;
		for (TradeHitArea h : (List<TradeHitArea>)owner.hitAreas) {
			if (h.contains((int)x, (int)y))
				return h;
		}
		return null;
	}

	@Override
	public void draw(Graphics2D g, DrawContext ctx) {
		DataSeries dataSeries = ctx.getDataContext().getDataSeries();
		long start = dataSeries.getVisibleStartTime();
		long end = dataSeries.getVisibleEndTime();
		RectangularShape shape = null;
		Rectangle clip = g.getClipBounds();
		double minX = Integer.MAX_VALUE, maxX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
		FontInfo lastFont = null;
		FontMetrics fm = null;
		List hitAreas = new ArrayList();

		Collection trades = owner.getTrades(start, end);
		// Walks the trades while holding the collection's lock, so code synchronized on the same
		// collection cannot change it mid-iteration.
		synchronized(trades) {
			for (BigTradeMarker txt : (Collection<BigTradeMarker>)trades) {
				// FontMetrics is looked up again only when the font differs from the previous
				// marker's font.
				if (txt.font != lastFont || fm == null) {
					fm = Util.getFontMetrics(txt.font.getFont());
					lastFont = txt.font;
				}
				shape = null;

				double xpos = ctx.translateTimeD(txt.time);
				double ypos = ctx.translateValueD(txt.price);

				int w = fm.stringWidth(txt.label);
				int h = fm.getHeight();
				// Centers the label box on the trade point; for example, w=20 and h=14 at (100,
				// 50) give x=88, y=42, x3=110 and y3=58, with the baseline at y plus the ascent.
				double y = ypos - h / 2 - 1;
				double x = xpos - w / 2 - 2;
				double y2 = y + fm.getAscent();
				double y3 = y + h + 2;
				double x3 = x + w + 2;

				if (y < minY) minY = y;
				if (y3 > maxY) maxY = y3;
				if (x < minX) minX = x;
				if (x3 > maxX) maxX = x3;
				// Hit areas are recorded before the clip test, so markers outside the repaint clip
				// stay hoverable.
				hitAreas.add(new TradeHitArea(txt, x, y, x3, y3));

				if (clip != null && !clip.intersects(x, y, w + 2, h + 2))
					continue;

				switch (owner.shape) {
					case "C": // Circle
						int d = Math.max(w, h) + 5;
						shape = new Ellipse2D.Double(xpos - d / 2.0, ypos - d / 2.0 - 1, d, d);
						break;
					case "R": // Rectangle
						shape = new Rectangle2D.Double(x - 1, y - 1, w + 4, h + 2);
						break;
					case "RR": // Rounded Rectangle
						shape = new RoundRectangle2D.Double(x - 1, y - 1, w + 4, h + 2, 8, 8);
						break;
					case "AC": // Automatic - Circles
						// Bubble diameter scales with trade size relative to the largest size,
						// which is capped by the max-scale setting when that is enabled; for
						// example, bubbleScale 40, size 250 and max 1000 give 10 px. Anything
						// under 5 px, or under the enabled minimum, is raised to that value.
						float mxs = owner.maxSize;
						if (owner.scaleSetting.isEnabled())
							mxs = Math.min(owner.scaleSetting.getMaxScale(), mxs);
						int size = (int)(owner.bubbleScale * (txt.size / mxs));
						if (size < 5) size = 5;
						if (owner.minSizeSetting.isEnabled() && size < owner.minSizeSetting.getMinSize())
							size = owner.minSizeSetting.getMinSize();
						g.setColor(txt.fillColor);
						g.fill(new Ellipse2D.Double(xpos - size / 2.0, ypos - size / 2.0 + 1, size, size));
						// Draw the label
						if (size > w + 4) {
							// The label is drawn only when the bubble is more than 4 px wider than
							// it.
							g.setColor(txt.textColor);
							g.setFont(txt.font.getFont());
							g.drawString(txt.label, (float)x + 2, (float)y2 + 2);
						}
						// Skips the shared fill and text drawing below.
						continue;
				}
				// An unrecognized shape value leaves shape null, so only the text is drawn.
				if (shape != null) {
					g.setColor(txt.fillColor);
					g.fill(shape);
				}

				g.setColor(txt.textColor);
				g.setFont(txt.font.getFont());
				g.drawString(txt.label, (float)x + 1, (float)y2);
			}
		}
		// Replaces the owner's list rather than editing it, so hit testing always reads a complete
		// list from a single pass.
		owner.hitAreas = hitAreas;
		owner.minX = minX;
		owner.maxX = maxX;
		owner.minY = minY;
		owner.maxY = maxY;
	}
}
