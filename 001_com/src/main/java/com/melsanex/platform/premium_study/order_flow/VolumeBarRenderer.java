/*
 * Takes its bar-style settings from the figure's imprint and gives them to the shared
 * VolumeRowRenderer. It draws each row's volume as a bar sized against the figure's largest ask
 * and bid volumes. LEFT or RIGHT alignment draws one combined bar from that edge. Any other
 * alignment splits the width at the middle, with bid growing left and ask growing right.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.profile.VolumeRow;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/** Renders a single volume row using a bar profile. */
class VolumeBarRenderer extends VolumeRowRenderer {
  final ImprintFigure figure;

  VolumeBarRenderer(ImprintFigure figure, VolumeRow row, Rectangle bounds) {
    super(figure, row, bounds);
    this.figure = figure;
  }

  @Override
  PathInfo getPrimaryPath() {
    return figure.imprint.baPocBox;
  }

  @Override
  PathInfo getSecondaryPath() {
    return figure.imprint.barLinePath;
  }

  @Override
  PathInfo getOutlinePath() {
    return figure.imprint.barOutlinePath;
  }

  @Override
  boolean showText() {
    return figure.imprint.barShowText;
  }

  @Override
  boolean showVolumeLabel() {
    return figure.imprint.barShowVolume;
  }

  @Override
  String getAlignment() {
    return figure.imprint.barAlignment;
  }

  @Override
  String getLabelText() {
    // Summary profiles use the summary bar label instead of the regular one.
    return figure.profile.isSummary() ? figure.imprint.summaryBarLabel : figure.imprint.barLabel;
  }

  @Override
  String getTotalLabel() {
    return figure.imprint.barTotalLabel;
  }

  @Override
  FontInfo getFont() {
    return figure.imprint.barFont;
  }

  @Override
  ColorInfo getColor() {
    return figure.imprint.barColor;
  }

  @Override
  boolean isSummaryHighlight() {
    // Summary profiles are always highlighted, whatever the flag says.
    return figure.imprint.barSummaryHighlight || figure.profile.isSummary();
  }

  @Override
  int getRowWidth() {
    // Returns the bid share of the combined maxima as a pixel width. Example: fullBid 300, fullAsk
    // 100, width 200 gives 150. When fullAsk is 0 or less, the full width is used.
    double fullAsk = figure.maxAskVolume;
    double fullBid = figure.maxBidVolume;
    if (fullAsk <= 0) return bounds.width;
    return (int) ((fullBid / (fullAsk + fullBid)) * (double) bounds.width);
  }

  @Override
  void drawBars(Graphics2D gc, DrawContext ctx) {
    double ask = row.getAskVolume();
    double bid = row.getBidVolume();
    double fullAsk = figure.maxAskVolume;
    double fullBid = figure.maxBidVolume;
    // Raises the maxima when this row exceeds them, so no ratio goes above 1 and bars stay inside
    // bounds.
    if (ask > fullAsk) fullAsk = ask;
    if (bid > fullBid) fullBid = bid;
    double fullVol = fullAsk + fullBid;
    double vol = ask + bid;

    // draw the stacked bar
    int w;
    if (Util.compare(getAlignment(), "LEFT")) {
      // Bars are at least 2 px wide. Example: vol 50 of fullVol 200 with width 100 gives 25 px.
      w = Math.max((int) ((vol / fullVol) * (double) bounds.width), 2);
      gc.fillRect(bounds.x, bounds.y, w, bounds.height - 1);
    } else if (Util.compare(getAlignment(), "RIGHT")) {
      w = Math.max((int) ((vol / fullVol) * (double) bounds.width), 2);
      gc.fillRect((bounds.x + bounds.width) - w, bounds.y, w, bounds.height - 1);
    } else {
      // Each half leaves a 1-pixel gap at the middle line; bid is scaled to the left half and ask
      // to the right half.
      int max = bounds.width / 2;
      int askWidth = Math.max((int) ((ask / fullAsk) * (bounds.width - max)), 2);
      int bidWidth = Math.max((int) ((bid / fullBid) * max), 2);
      gc.fillRect((bounds.x + max) - bidWidth - 1, bounds.y, bidWidth, bounds.height - 1);
      gc.fillRect((bounds.x + max) + 1, bounds.y, askWidth, bounds.height - 1);
    }
  }
}
