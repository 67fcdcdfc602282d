/*
 * Renders each price row's accumulated delta, read from the model's askFades tracker by the row's
 * tick index. formatValue supplies the plain text, and paintDelta draws the background, an
 * optional bar scaled against the model's maxDelta, and then the formatted value. Both show
 * nothing when the row has no tracker or its total is zero.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.TextStyle;

/** Displays the bid delta for each price row */
class BidDeltaColumn extends DomColumn {
  BidDeltaColumn(DomModel domModel) {
    super(domModel, "bidDelta", BarFactory.translate("LBL_BID_DELTA"), 100);
  }

  @Override
  protected String formatValue(DomRow row) {
    PriceDeltaTracker fade = domModel.askFades.get(row.tickIndex);
    if(fade==null || fade.accumulated==0) return "";
    return domModel.formatQuantity(fade.accumulated);
  }

  @Override
  public void paint(FXGraphics2D g, Object value, TextStyle style, int stats_period, double x1, double x2) {
    paintDelta(g, (DomRow) value, style, stats_period, x1, x2);
  }

  public void paintDelta(FXGraphics2D g, DomRow row, TextStyle style, int stats_period, double x1, double x2) {
    // The background is painted before the early return, so a row without a delta still gets its
    // cell cleared.
    paintColor(g, domModel.settings.getBackgroundColor(), x1, x2, stats_period);
    PriceDeltaTracker fade = domModel.askFades.get(row.tickIndex);
    if(fade==null || fade.accumulated==0) return;

    if(domModel.settings.isDeltaEnabled()) {
      // The sign picks the bar colour, while the bar length uses the absolute value against
      // maxDelta.
      ColorInfo ci = fade.accumulated>0?domModel.settings.getPositiveDeltaColor():
          domModel.settings.getNegativeDeltaColor();
      if(ci.isEnabled()) {
        paintBar(g, x1, x2, domModel.settings.getBarWidth(), domModel.settings.getBarHeight(),
            Math.abs(fade.accumulated), domModel.maxDelta, 0, getRowColor(ci, stats_period));
      }
    }
    ColorInfo ci = domModel.settings.getDeltaTextColor();
    // Negative values switch to the negative text colour only when that colour is enabled;
    // otherwise the default delta text colour stays.
    if(fade.accumulated<0 && domModel.settings.getNegativeTextColor().isEnabled()) {
      ci = domModel.settings.getNegativeTextColor();
    }
    paintText(g, domModel.formatQuantity(fade.accumulated), x1, x2, domModel.settings.getTextPadding(), null, null, ci);
  }
}
