/*
 * Draws the DOM price column. Each row shows the formatted price, which may be prefixed with the
 * position quantity on the average-entry or mark row. The row background comes from a chain of
 * settings rules, and the last-price row can carry a small badge with the last trade size. The
 * header text gives the cumulative long minus short value, with their ratio as a percent when it
 * fits. getPreferredWidth adds room for the badge, using the same reduced font size that drawRow
 * uses to draw it.
 */
package app.dom;

import app.ui3.TextLabel;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellSize;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

class PriceColumn extends DomColumn {
  final DomTable study;

  PriceColumn(DomTable table) {
    study = table;
    super(table, "price", ChartUtil.getString("LBL_PRICE"), 74);
    // The alignment is read from settings each time it is asked for, so changes to the settings
    // take effect without rebuilding the column.
    setAlignProvider(t -> study.settings.getAlign());
    setTextProvider(t -> {
      // Long 1500 and short 1000 give a header of 500, with the percent of 1.5 appended if it
      // fits.
      double delta = study.cumulativeTotals.longValue - study.cumulativeTotals.shortValue;
      if (delta == 0)
        return "";
      String str = study.formatVolume(delta);
      // The percent is only tried when the short value is positive, which keeps the division
      // defined.
      if (study.cumulativeTotals.shortValue > 0) {
        String withPercent = str + "("+Util.formatPercent(study.cumulativeTotals.longValue / study.cumulativeTotals.shortValue, 1)+")";
        // The longer text is used only if it measures narrower than the column less a 10 px
        // margin. Otherwise the bare figure stays.
        if (ChartUtil.createLabel(withPercent, study.getTextStyle()).getTextWidth() < getWidth() - 10)
          str = withPercent;
      }
      return str;
    });
  }

  @Override
  protected String labelFor(PriceLevel level) {
    // The price format setting is a format pattern with the formatted price string as its
    // argument.
    String label = String.format(study.settings.getPriceFormat(), study.formatPrice(level.price));
    // The average-entry row is gated by the long-loss color setting and show-long-pnl. The mark
    // row is gated by the short-loss color setting and show-short-pnl. If both fall on one row,
    // the average-entry check wins. The label becomes the quantity, "@", then the price.
    if (study.settings.getLongLossColor().isEnabled() && study.settings.isShowLongPnl() && level.priceTicks == study.positionAvgPriceInt && study.positionQty != 0)
      label = study.formatVolume(study.positionQty) + "@" + label;
    else if (study.settings.getShortLossColor().isEnabled() && study.settings.isShowShortPnl() && level.priceTicks == study.markPriceInt && study.positionQty != 0)
      label = study.formatVolume(study.positionQty) + "@" + label;
    return label;
  }

  @Override
  public double getPreferredWidth() {
    double w = super.getPreferredWidth();
    // Extra width is added only when the base width is positive and last size display is on.
    if (w > 0 && study.settings.isShowLastSize()) {
      String str = study.formatVolume(study.settings.isUseLastTradeVolume() ? study.lastTradeVolume : study.ticker.getLastSize());
      // When the formatted size is empty, a fixed 25 px is reserved.
      if (Util.isEmpty(str))
        w += 25;
      else {
        TextStyle ts = study.settings.getTextSetting().getStyle();
        ts = ts.withSize(ts.getFont().getSize2D()-4);
        TextLabel label = measureText(str, ts);
        // The size is measured 4 points smaller, the same size drawRow uses for the badge, plus 12
        // px for the badge padding and its gap to the price text.
        w += label.getTextWidth()+12;
      }
    }
    return w;
  }

  public void drawRow(FXGraphics2D gc, PriceLevel level, TextStyle ts, int row, CellSize size) {
    Ticker ticker = study.getTicker();
    // Each ticker price is snapped with roundPrice so that the exact equality tests against
    // level.price below can match.
    float bid = study.roundPrice(ticker.getBidPrice(), true);
    float ask = study.roundPrice(ticker.getAskPrice(), false);
    float dayLow = study.roundPrice(ticker.getLow(), true);
    float dayHigh = study.roundPrice(ticker.getHigh(), false);
    float open = study.roundPrice(ticker.getOpen(), null);
    // The study's own last trade price is preferred. The ticker's last price is the fallback when
    // that is still 0.
    float lastPrice = study.lastTradePrice;
    if (lastPrice == 0)
      lastPrice = study.roundPrice(ticker.getLastPrice(), null);

    // The range values start as the day's values. Below, the tracker's primary session overrides
    // them, while open, dayLow and dayHigh take its alt session.
    float rangeLow = dayLow;
    float rangeHigh = dayHigh;
    float rngOpen = open;
    // The data source may give a color spec for this price. Its color is the starting point of the
    // chain, and an enabled spec also wins at the end.
    ColorSpec cs = (study.dataSource == null?null:study.dataSource.colorSpecAt(level.price));
    Color color = (cs == null?null:cs.getColor());
    SessionRangeTracker h = study.volumeBucketTracker;
    if (h != null) {
      // A NaN tracker field means that session has had no tick yet, so the ticker value is kept.
      open = (Float.isNaN(h.altSessionOpen) ? open : h.altSessionOpen);
      dayLow = (Float.isNaN(h.altSessionLow) ? dayLow : h.altSessionLow);
      dayHigh = (Float.isNaN(h.altSessionHigh) ? dayHigh : h.altSessionHigh);
      rngOpen = (Float.isNaN(h.sessionOpen) ? rngOpen : h.sessionOpen);
      rangeLow = (Float.isNaN(h.sessionLow) ? rangeLow : h.sessionLow);
      rangeHigh = (Float.isNaN(h.sessionHigh) ? rangeHigh : h.sessionHigh);
    }
    // Each enabled rule that matches overwrites color, so later rules take priority. The order
    // runs from override, ask side and ranges, through exact price marks, to position marks.
    if (study.settings.getOverrideColor().isEnabled())
      color = study.settings.getOverrideColor().getValue();
    if (study.settings.getAboveAskColor().isEnabled() && level.price >= ask)
      color = study.settings.getAboveAskColor().getValue();
    if (study.settings.getBelowAskColor().isEnabled() && level.price <= ask)
      color = study.settings.getBelowAskColor().getValue();
    if (study.settings.getInRangeColor().isEnabled() && level.price <= dayHigh && level.price >= dayLow)
      color = study.settings.getInRangeColor().getValue();
    if (study.settings.getInNarrowRangeColor().isEnabled() && level.price <= rangeHigh && level.price >= rangeLow)
      color = study.settings.getInNarrowRangeColor().getValue();
    // The opening-range rules apply only when a tracker exists, because their bounds come from it
    // alone.
    if (study.settings.getAltRangeColor().isEnabled() && h != null && level.price <= h.altRangeHigh && level.price >= h.altRangeLow)
      color = study.settings.getAltRangeColor().getValue();
    if (study.settings.getRangeColor().isEnabled() && h != null && level.price <= h.rangeHigh && level.price >= h.rangeLow)
      color = study.settings.getRangeColor().getValue();
    if (study.settings.getBidPriceColor().isEnabled() && level.price == bid)
      color = study.settings.getBidPriceColor().getValue();
    if (study.settings.getAskPriceColor().isEnabled() && level.price == ask)
      color = study.settings.getAskPriceColor().getValue();
    if (study.settings.getLastPriceColor().isEnabled() && level.price == lastPrice)
      color = study.settings.getLastPriceColor().getValue();
    if (study.settings.getSessionOpenColor().isEnabled() && level.price == open)
      color = study.settings.getSessionOpenColor().getValue();
    if (study.settings.getHighColor().isEnabled() && level.price == dayHigh)
      color = study.settings.getHighColor().getValue();
    if (study.settings.getLowColor().isEnabled() && level.price == dayLow)
      color = study.settings.getLowColor().getValue();
    if (study.settings.getOpenColor().isEnabled() && level.price == rngOpen)
      color = study.settings.getOpenColor().getValue();
    if (study.settings.getDailyHighColor().isEnabled() && level.price == rangeHigh)
      color = study.settings.getDailyHighColor().getValue();
    if (study.settings.getDailyLowColor().isEnabled() && level.price == rangeLow)
      color = study.settings.getDailyLowColor().getValue();
    if (study.settings.getPreviousCloseColor().isEnabled() && level.price == study.roundPrice(ticker.getPreviousClose(), null))
      color = study.settings.getPreviousCloseColor().getValue();
    if (study.settings.getSettlementColor().isEnabled() && level.price == study.roundPrice(ticker.getSettlement(), null))
      color = study.settings.getSettlementColor().getValue();
    // The mark row uses the short-loss color while short and the short-gain color while long. Both
    // cases are switched on by the short-loss setting.
    if (study.settings.getShortLossColor().isEnabled() && level.priceTicks == study.markPriceInt && study.positionQty < 0)
      color = study.settings.getShortLossColor().getValue();
    if (study.settings.getShortLossColor().isEnabled() && level.priceTicks == study.markPriceInt && study.positionQty > 0)
      color = study.settings.getShortGainColor().getValue();
    // In the same way, the average-entry row uses the long-loss or long-gain color by side. Both
    // cases are gated on the long-loss setting.
    if (study.settings.getLongLossColor().isEnabled() && level.priceTicks == study.positionAvgPriceInt && study.positionQty < 0)
      color = study.settings.getLongLossColor().getValue();
    if (study.settings.getLongLossColor().isEnabled() && level.priceTicks == study.positionAvgPriceInt && study.positionQty > 0)
      color = study.settings.getLongGainColor().getValue();

    // An enabled color spec from the data source overrides every settings rule.
    if (cs != null && cs.isEnabled())
      color = cs.getColor();
    // A null color means no rule matched, so the row keeps the table background and nothing is
    // filled.
    if (color != null) {
      gc.setColor(alternateColor(color, row));
      gc.fill(UIUtil.createRect(0,0,size.getWidth(), size.getHeight()));
    }

    String str = labelFor(level);

    // Special alignment for Last Trade size
    if (study.settings.isShowLastSize() && lastPrice == level.price && study.lastTradeVolume != 0) {
      String lastSize = study.formatVolume(study.settings.isUseLastTradeVolume() ? study.lastTradeVolume : study.ticker.getLastSize());
      if (!Util.isEmpty(lastSize)) {
        Color fill;
        // With aggressor coloring, a last trade at the ask gets the aggressor bid color and one at
        // the bid gets the aggressor ask color.
        if (study.settings.isColorByAggressor())
          fill = study.lastTradeIsAsk ? study.settings.getAggressorBidColor() : study.settings.getAggressorAskColor();
        else {
          // Without a row color, the table background is used so the badge still contrasts with
          // what lies under it.
          if (color == null)
            color = study.getBackgroundColor();
          // A channel sum above 400 (out of 765) counts as light and is darkened. For example,
          // (200,180,60) sums to 440 and gets darker, while (40,60,80) sums to 180 and gets
          // brighter.
          fill = (color.getRed() + color.getGreen() + color.getBlue() > 400 ? color.darker() : color.brighter());
        }
        TextStyle ts2 = study.settings.getTextSetting().getStyle();
        Color textColor = null;
        if (study.settings.getTextOverride().isEnabled()) {
          ts2 = study.settings.getTextOverride().getStyle();
          textColor = study.settings.getTextOverride().getColor();
        }
        ts2 = ts2.withSize(ts2.getFont().getSize2D()-4);
        TextLabel label2 = ChartUtil.createLabel(lastSize, ts2);
        // The badge sits 2 px from the left edge, centred vertically. It is 5 px wider and 2 px
        // taller than the text.
        Rectangle2D rect = UIUtil.createRect(2, (size.getHeight() - label2.getTextHeight())/2-2, label2.getTextWidth()+5, label2.getTextHeight()+2);
        // With left alignment, the price text starts 2 px after the badge. For other alignments no
        // margin is needed.
        double xMargin = (study.settings.getAlign() == Enums.Align.LEFT ? rect.getMaxX()+2 : 0);
        // The price is drawn before the badge, so any overlap is covered by the badge.
        drawText(gc, str, size, study.settings.getAlign(), null, color, study.settings.getColorInfo(), xMargin);
        gc.setColor(fill);
        gc.fill(UIUtil.createRoundRect(rect, 4));
        
        // The badge text color is worked out against the badge fill, with the text override color
        // passed along when it is set.
        Color contrast = contrastColor(fill, textColor);
        label2.draw(gc, rect.getX()+3, (size.getHeight() - label2.getTextHeight())/2, contrast, null);
      } else
        drawText(gc, str, size, study.settings.getAlign(), null, color, study.settings.getColorInfo());
    } else {
      drawText(gc, str, size, study.settings.getAlign(), null, color, study.settings.getColorInfo());
    }
  }

  @Override
  public void drawCell(FXGraphics2D gc, Object obj, TextStyle ts, int row, CellSize size) {
    // Rows in this table are PriceLevel objects, so the cast routes every cell to drawRow.
    drawRow(gc, (PriceLevel) obj, ts, row, size);
  }
}
