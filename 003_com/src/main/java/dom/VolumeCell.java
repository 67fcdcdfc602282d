/*
 * A DOM table column that draws a horizontal volume bar per row, scaled against the table's
 * largest total volume. The bar can be split into bid and ask shares, painted over in the POC or
 * value-area color, drawn on a value-area background, and labelled with the formatted volume.
 * Colors, alignments and flags all come from the owning table's settings, and the value-area
 * bounds come from the table.
 */
package dom;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.profile.VolumeRow;
import com.melsanex.platform.ui.table.CellBounds;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import app.dom.DomTable;

class VolumeCell extends DomColumn {
  final DomTable owner;

  VolumeCell(final DomTable owner) {
    super(owner, "volume", Messages.get("LBL_VOLUME"), 100);
    this.owner = owner;
    // The minimum width is set only by this default constructor.
    this.minWidth = 60;
  }

  VolumeCell(final DomTable owner, final String id, final String name, final double width) {
    super(owner, id, name, width);
    this.owner = owner;
  }

  public void draw(final FXGraphics2D g, final DomRow row, final TextStyle style, final int alpha, final CellBounds bounds) {
    final VolumeRow vrow = owner.getVolumeRow(row);
    // Rows with no volume data are left blank.
    if (vrow == null) return;
    drawVolume(g, row, bounds, vrow, vrow.getVolume(), owner.getMaxTotalVolume(), owner.settings.getVolumeAlign(), owner.settings.getVolumeLabelAlign(), owner.settings.getVolumeColor(), owner.settings.getVolumeLabelColor(), alpha);
  }


  public void drawVolume(final FXGraphics2D g, final DomRow row, final CellBounds bounds, final VolumeRow vrow, final double volume, final double maxVol, final Align align, final Align labelAlign, final Color color,
      final com.melsanex.platform.sdk.common.ColorInfo labelColor, final int alpha) {

    // The value-area background covers the whole cell and is drawn before the bar.
    if (owner.settings.isShowValueArea() && owner.settings.getValueAreaBackground().isEnabled() && row.price >= owner.valueAreaLow && row.price <= owner.valueAreaHigh)
      fillBackground(g, owner.settings.getValueAreaBackground(), bounds, alpha);

    final double h = owner.getRowHeight();
    // Bar length is the share of the maximum times the cell width. For volume 50, max 200 and
    // width 100 it is 25; a max of 0 gives 0.
    double value = (maxVol == 0) ? 0 : Math.abs(volume / maxVol) * bounds.getWidth();
    if (value > bounds.getWidth()) value = bounds.getWidth(); // Clamp to the column width
    // Right-aligned bars start at the column width minus the bar length, so they end at the right
    // edge.
    final Rectangle2D rect = UIUtil.rect(align == Align.RIGHT ? getWidth() - value : 0.0, 0.0, value, h);
    if (owner.settings.isShowBidAsk() && volume == vrow.getVolume()) { // Split into bid/ask only when drawing the row's total volume
      // bvol is the ask share of the bar. With ask 30 of volume 50 and a 25-pixel bar, 15 pixels
      // of ask are drawn at the right end and 10 of bid at the left.
      double bvol = vrow.getAskVolume() / vrow.getVolume() * rect.getWidth();
      if (bvol > rect.getWidth()) bvol = rect.getWidth(); // Clamp to the bar width
      // The bid part is drawn only when the ask share leaves room for it.
      if (bvol < rect.getWidth()) {
        g.setColor(withAlpha(owner.settings.getBidColor(), alpha)); // Bid vol
        g.fill(UIUtil.rect(rect.getX(), rect.getY(), rect.getWidth() - bvol, rect.getHeight()));
      }
      g.setColor(withAlpha(owner.settings.getAskColor(), alpha)); // Ask vol
      g.fill(UIUtil.rect(rect.getMaxX() - bvol, rect.getY(), bvol, rect.getHeight()));
    }
    else {
      g.setColor(withAlpha(color, alpha));
      g.fill(rect);
    }
    // A POC row is painted over in the POC color, which takes precedence over the value-area
    // color. Both replace the bid/ask or plain fill.
    if (owner.settings.getPocColor().isEnabled() && vrow.isPOC()) {
      g.setColor(withAlpha(owner.settings.getPocColor().getValue(), alpha));
      g.fill(rect);
    }
    else if (owner.settings.isShowValueArea() && row.price >= owner.valueAreaLow && row.price <= owner.valueAreaHigh) {
      g.setColor(withAlpha(owner.settings.getValueAreaColor(), alpha));
      g.fill(rect);
    }

    // The label shows the volume passed in, which may differ from the row's total.
    if (owner.settings.isShowVolumeText())
      drawText(g, owner.formatValue(volume), bounds, labelAlign, null, null, labelColor);
  }

  @Override
  public void draw(final FXGraphics2D g, final Object row, final TextStyle style, final int alpha, final CellBounds bounds) {
    // The generic entry point casts the row to DomRow and uses the typed draw.
    draw(g, (DomRow)row, style, alpha, bounds);
  }
}
