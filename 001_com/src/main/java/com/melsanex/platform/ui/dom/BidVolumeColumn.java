/*
 * Draws each row's bid volume from the model's volume profile row, scaled against the model's
 * maximum bid volume and using the alignment and colours from the DOM settings. The generic Object
 * overload casts to DomRow and passes the call to the typed paint method.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.profile.VolumeRow;

/** Displays a volume column */
class BidVolumeColumn extends VolumeColumn {
  BidVolumeColumn(DomModel domModel) {
    super(domModel, "bidVol", BarFactory.translate("LBL_DOM_BID_VOLUME"), 100);
    minWidth = 60;
  }

  @Override
  public void paint(FXGraphics2D g, DomRow row, TextStyle style, int statsPeriod, double x1, double x2) {
    VolumeRow vrow = domModel.getVolumeRow(row);
    // Rows with no volume profile entry are left unpainted.
    if(vrow == null) return;
    paintVolume(g, row, x1, x2, vrow, vrow.getBidVolume(), domModel.getMaxBidVolume(), domModel.settings.getHorizontalAlign(),
        domModel.settings.getVerticalAlign(), domModel.settings.getVolumeColor(), domModel.settings.getVolumeColorInfo(), statsPeriod);
  }

  @Override
  public void paint(FXGraphics2D g, Object value, TextStyle style, int statsPeriod, double x1, double x2) {
    paint(g, (DomRow)value, style, statsPeriod, x1, x2);
  }
}
