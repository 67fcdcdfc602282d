/*
 * Vertical drag handle for a band, anchored on the band's price line. Its x follows the owner's
 * alignment: 15 px in from the left, centred for "middle", or 15 px in from the right for "right".
 */
package melletra;

import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.draw.ResizePoint;

import java.awt.Rectangle;
import java.awt.geom.Point2D;

class BandResizePoint extends ResizePoint {
  Band band;
  final MelleTra owner;

  public BandResizePoint(MelleTra owner, Band band) {
    super(Enums.ResizeType.VERTICAL);
    this.owner = owner;
    this.band = band;
  }

  @Override
  public void layout(DrawContext ctx) {
    int y = ctx.translateValue(band.price);
    Rectangle bounds = ctx.getBounds();
    int x = bounds.x + 15;
    if (owner.textAlign == "middle") x = bounds.x + bounds.width/2;
    else if (owner.textAlign == "right") x = bounds.x + bounds.width - 15;
    setGraphLocation(new Point2D.Double(x, y));
    // A 12 by 12 hit square centred on the anchor point.
    setBounds(new Rectangle(x - 6, y - 6, 12, 12));
  }
}
