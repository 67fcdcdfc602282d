/*
 * Draws every band of a MelleTra as one chart figure. layout measures the owner's font once and
 * passes the metrics to each Band.layout. draw paints each band, unless there is an error message
 * and no bands, in which case it shows the message instead. contains reports hits only in edit
 * mode and only on the cached label boxes.
 */
package melletra;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;

class BandFigure extends Figure {
  final MelleTra owner;

  BandFigure(MelleTra owner) {
    this.owner = owner;
  }

  @Override
  public boolean contains(double x, double y, DrawContext ctx) {
    if (!owner.editMode) return false;
    for (Band band : owner.bands) {
      if (band.labelBounds != null && band.labelBounds.contains(x, y)) return true;
    }
    return false;
  }

  @Override
  public void layout(DrawContext ctx) {
    FontMetrics fm = UIUtil.getFontMetrics(owner.font.getFont());
    for (Band band : owner.bands) {
      band.layout(ctx, fm);
    }
  }


  @Override
  public void draw(Graphics2D gc, DrawContext ctx) {
    List<Band> bands = owner.bands;
    String msg = owner.errorMessage;
    // The message appears only when both conditions hold, so an error with bands present is not
    // shown.
    if (!Util.isEmpty(msg) && Util.isEmpty(bands)) {
      Rectangle b = ctx.getBounds();
      gc.setColor(ctx.getDefaults().getLineColor());
      gc.setFont(ctx.getDefaults().getFont().deriveFont(16f));
      FontMetrics fm = gc.getFontMetrics();
      int msgw = fm.stringWidth(msg);
      int h = fm.getHeight();
      // The vertical value is centred using the font height and serves as the text baseline.
      gc.drawString(owner.get("TITLE_CLOUD_LEVELS") + ": " + msg, b.x + (b.width - msgw)/2, b.y + (b.height - h)/2);
    }
    else {
      for (Band band : bands) {
        band.draw(gc, ctx);
      }
    }
  }
}
