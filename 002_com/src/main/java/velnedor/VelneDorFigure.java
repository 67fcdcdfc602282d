/*
 * Paints the study's trades over the chart as labelled circles joined by a stepped line, and
 * answers hover queries from the boxes recorded while painting. Each draw pass rebuilds
 * study.hitBoxes from scratch, and contains and getPopupMessage only search that list, so hover
 * results always match the most recent paint. The line is split into separate segments wherever a
 * trade's open position is zero. A segment still open after the last trade runs to the series end
 * time and gets a position label there.
 */
package velnedor;

import com.melsanex.common.Util;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.draw.Figure;

import app.elliott.CqgService;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

class VelneDorFigure extends Figure
	{
	final VelneDorStudy study;
	
	VelneDorFigure(VelneDorStudy study) {
		this.study = Objects.requireNonNull(study);
	}

	/**
	 * This is false until a draw pass has filled study.hitBoxes, and false wherever the point
	 * falls outside every marker.
	 */
	@Override
	public boolean contains(double x, double y, DrawContext ctx) {
		return findHitBox(x, y) != null;
	}
	
	@Override
	public String getPopupMessage(double x, double y, DrawContext ctx) {
		TradeHitBox box = findHitBox(x, y);
		if(box == null) return "";
		DataContext dc = ctx.getDataContext();
		Instrument i = dc.getInstrument();
		CqgService trade = box.trade;
		// The sign of the contracts picks the buy or sell text, and the quantities are shown
		// unsigned; for example, contracts of -3 gives the sell popup showing 3.
		return study.get(trade.getContracts() > 0 ? "LBL_EPL_BUY_TRADE_POPUP" : "LBL_EPL_SELL_TRADE_POPUP",   
				Util.formatMK(Math.abs(trade.getContracts())), 
				i.format(trade.getTradePrice()), 
				Util.formatYYYYMMMDDHHSSMMM(trade.getTime(), dc.getTimeZone()), 
				Util.formatMK(Math.abs(trade.getOpenPosition())), 
				i.format(trade.getPrice()));
	}
	
	/**
	 * The search runs in draw order and returns the first match, so where circles overlap, the
	 * earlier trade wins. Coordinates are truncated to int before the inclusive test.
	 */
	private TradeHitBox findHitBox(double x, double y) {
		if(Util.isEmpty(study.hitBoxes)) return null;
		for(Object t : study.hitBoxes) {
			TradeHitBox box = (TradeHitBox)t;
			if(box.contains((int)x, (int)y))
				return box;
		}
		return null;
	}

	@Override
	public void draw(Graphics2D gc, DrawContext ctx) {
		if(study.tradeSource == null) return;
		List trades = study.tradeSource.getTrades();
		if(Util.isEmpty(trades)) return;
		DataContext dc = ctx.getDataContext();
		long visTime = dc.getDataSeries().getVisibleStartTime();
		int startIdx = 0;
		int endIdx = trades.size()-1;
		// Start from the last trade before the visible range so the line enters the view
		for(int i = 0; i < trades.size(); i++) {
			CqgService trade = (CqgService)trades.get(i);
			// startIdx is overwritten on every match, so it ends at the highest index timed before
			// visTime; if no trade is earlier, drawing starts at index 0.
			if(trade.getTime() < visTime)
				startIdx = i;
		}

		gc.setFont(study.font.getFont());
		
		FontMetrics fm = gc.getFontMetrics();
		int height = fm.getHeight();
		Path2D path = null;
		double lastY=0;
		CqgService lastTrade = null;
		List hitBoxes = new ArrayList();
		for(int i = startIdx; i <= endIdx; i++) {
			CqgService trade = (CqgService)trades.get(i);
			double x = ctx.translateTimeD(trade.getTime());
			float price = trade.getPrice();
			// A zero price falls back to the previous trade's price, so the point keeps the
			// previous level; the first trade has no fallback.
			if(price == 0 && lastTrade != null)
				price = lastTrade.getPrice();
			double y = ctx.translateValueD(price);
			String text = "";
			// An unmatched mode leaves text empty, the same as noneMode.
			switch(study.displayMode) {
			case VelneDorStudy.bothMode: text = Util.formatMK(trade.getContracts()) + "(" + Util.formatMK(trade.getOpenPosition()) + ")"; break;
			case VelneDorStudy.contractsMode: text = Util.formatMK(trade.getContracts()); break;
			case VelneDorStudy.openMode: text = Util.formatMK(trade.getOpenPosition()); break;
			case VelneDorStudy.noneMode: break;
			}
	
			// Circles and hit boxes exist only for trades with label text, so in noneMode no trade
			// can be hovered.
			if(!Util.isEmpty(text)) {
				float open = trade.getOpenPosition();
				// A zero open position borrows the previous trade's value for the colour, so a
				// flattening trade takes the colour of the side it closed.
				if(open == 0 && lastTrade != null)
					open = lastTrade.getOpenPosition();
				gc.setColor(open > 0 ? study.upColor : study.downColor);
				int tWidth = fm.stringWidth(text);
				// The diameter fits the wider of the text and the font height; for a text width of
				// 20 and a height of 14, size is 25 and the integer size/2 is 12.
				int size = Math.max(tWidth, height)+5;
				double dy = y-size/2 - 4;
				// The circle sits above the point by default, and below it when the price fell
				// from the previous trade; with size 25, dy is y-16 above or y+16 below.
				if(lastTrade != null && lastTrade.getPrice() > trade.getPrice())
					dy = y + size/2 + 4;
				double lx = x - size/2d;
				double ly = dy - size/2d - 1;
				gc.fill(new Ellipse2D.Double(lx, ly, size, size));
				gc.setColor(Util.getTextColor(gc.getColor()));
				gc.drawString(text, (float)(x-tWidth/2 - 2), (float)(dy - height/2 - 1 + fm.getAscent()));
				// The box copies the circle's truncated bounding square, so the hit test matches
				// the painted circle's bounds and not its round shape.
				hitBoxes.add(new TradeHitBox(trade, (int)lx, (int)ly, (int)lx+size, (int)ly+size));
			}
	
			if(path == null) {
				path = new Path2D.Double();
				path.moveTo(x, y);
			} else {
				path.lineTo(x, lastY);
				path.lineTo(x, y);
			}
			
			// A flat position ends the segment: it is painted now and path is cleared, so the next
			// trade starts a fresh moveTo.
			if(trade.getOpenPosition() == 0) {
				if(study.linePath.isEnabled()) {
					gc.setColor(study.linePath.getColor());
					gc.setStroke(study.linePath.getStroke());
					gc.draw(path);
				}
				path = null;
			}
			
			lastY = y;
			lastTrade = trade;
		}
		
		// The list is swapped in only after the loop, so hit tests never see a half-built list.
		study.hitBoxes = hitBoxes;
		
		if(path != null && lastTrade != null) {
			if(lastTrade.getOpenPosition() == 0) {
				if(study.linePath.isEnabled()) {
					gc.setColor(study.linePath.getColor());
					gc.setStroke(study.linePath.getStroke());
					gc.draw(path);
				}
				return;
			}
			// An open segment continues at its last price to the series end time.
			double lastX = ctx.translateTimeD(ctx.getDataContext().getDataSeries().getEndTime());
			path.lineTo(lastX, lastY);
			if(study.linePath.isEnabled()) {
				gc.setColor(study.linePath.getColor());
				gc.setStroke(study.linePath.getStroke());
				gc.draw(path);
			}

			String text = Util.formatMK(lastTrade.getOpenPosition());
			int tWidth = fm.stringWidth(text);
			// The label box is centred vertically on the line's last y.
			double ty = lastY - height/2 - 1;
			gc.setColor(study.linePath.getColor());
			gc.fill(new Rectangle2D.Double(lastX - 2, ty, tWidth + 6, height + 3));
			// The stroke is reset to solid before the text is drawn.
			gc.setStroke(LineStrokes.SOLID_LINE);
			gc.setColor(Util.getTextColor(study.linePath.getColor()));
			gc.drawString(text, (float)lastX + 2, (float)ty + height - 1);
		}
	}
}
