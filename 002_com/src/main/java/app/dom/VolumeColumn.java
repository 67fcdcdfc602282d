/*
 * Draws a horizontal volume bar for each price level from the study's volume profile. drawVolume
 * looks up the profile row and passes settings to drawVolumeBar. drawVolumeBar can also be given
 * other values, alignments and colors, with the second constructor's id and label. A bar can be
 * split into bid and ask parts, overlaid in the POC or value-area bar color, and labelled with the
 * volume.
 */
package app.dom;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.profile.VolumeRow;
import com.melsanex.platform.ui.table.CellSize;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

class VolumeColumn extends DomColumn {
  final DomTable study;

  VolumeColumn(DomTable study) {
    this.study = study;
    super(study, "volume", ChartUtil.getString("LBL_VOLUME"), 100);
    // The display width is set to 60 after the super call.
    this.width = 60;
  }

  VolumeColumn(DomTable study, String id, String label, double minWidth) {
    this.study = study;
    super(study, id, label, minWidth);
  }

  public void drawVolume(FXGraphics2D gc, PriceLevel level, TextStyle ts, int row, CellSize size) {
    VolumeRow volRow = study.profileRowFor(level);
    // Levels without a profile row draw nothing, not even the value-area background.
    if (volRow == null) {
      return;
    }
    drawVolumeBar(gc, level, size, volRow, volRow.getVolume(), study.getMaxVolume(), study.settings.volumeBarAlign(), study.settings.volumeTextAlign(), study.settings.getVolumeColor(), null, row);
  }

  public void drawVolumeBar(FXGraphics2D gc, PriceLevel level, CellSize size, VolumeRow row, double volume, double maxVolume, Align barAlign, Align textAlign, Color color, ColorInfo colorInfo, int rowNum) {
    // The value-area background goes in first, under the bar.
    if (study.settings.isHighlightRange() && study.settings.getRangeHighlightColor().isEnabled())
      if (level.price >= study.valueAreaLow && level.price <= study.valueAreaHigh)
        fillBackground(gc, study.settings.getRangeHighlightColor(), size, rowNum);
    double contYInc = study.getRowHeight();
    // Volume 50 against a maximum of 200 in an 80 px cell gives 20 px. Using abs means negative
    // volumes still get a positive width, and a zero maximum draws no bar.
    double w = (maxVolume == 0 ? 0 : Math.abs(volume / maxVolume) * size.getWidth());
    if (w > size.getWidth())
      w = size.getWidth();
    // Right-aligned bars are placed against the column width, so they grow leftwards from the
    // right edge.
    Rectangle2D rect = UIUtil.createRect(barAlign == Align.RIGHT ? getWidth() - w : 0, 0, w, contYInc);
    // The split is drawn only when the volume shown is the row's own total, because the ask share
    // is taken from the row.
    if (study.settings.isShowSplit() && volume == row.getVolume()) {
      // Ask 30 of 120 in a 40 px bar gives 10 px of ask colour on the right and 30 px of bid
      // colour.
      double askX = row.getAskVolume() / row.getVolume() * rect.getWidth();
      if (askX > rect.getWidth())
        askX = rect.getWidth();
      // The bid part is skipped when the ask share fills the whole bar.
      if (askX < rect.getWidth()) {
        gc.setColor(alternateColor(study.settings.getBidSideColor(), rowNum));
        gc.fill(UIUtil.createRect(rect.getX(), rect.getY(), rect.getWidth()-askX, rect.getHeight()));
      }
      gc.setColor(alternateColor(study.settings.getAskSideColor(), rowNum));
      gc.fill(UIUtil.createRect(rect.getMaxX()-askX, rect.getY(), askX, rect.getHeight()));
    }
    else {
      gc.setColor(alternateColor(color, rowNum));
      gc.fill(rect);
    }
    // The POC color, or failing that the value-area bar color, repaints the whole bar on top of
    // the split or plain fill.
    if (study.settings.getPocColor().isEnabled() && row.isPOC()) {
      gc.setColor(alternateColor(study.settings.getPocColor().getValue(), rowNum));
      gc.fill(rect);
    } else if (study.settings.isHighlightRange() && level.price >= study.valueAreaLow && level.price <= study.valueAreaHigh) {
      gc.setColor(alternateColor(study.settings.getRangeBarColor(), rowNum));
      gc.fill(rect);
    }

    // The text uses the given volume, not the row's total, so it matches the bar length.
    if (study.settings.isShowVolumeText())
      drawText(gc, study.formatVolume(volume), size, textAlign, null, null, colorInfo);
  }

  @Override
  public void drawCell(FXGraphics2D gc, Object obj, TextStyle ts, int row, CellSize size) {
    drawVolume(gc, (PriceLevel)obj, ts, row, size);
  }
}
