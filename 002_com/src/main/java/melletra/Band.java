/*
 * Holds one price level for MelleTra, with an optional band a number of ticks above and below it,
 * and paints it onto a chart. layout converts the prices into screen geometry: the fill rectangle,
 * the line's y and the label box. draw then paints from those cached values, so layout must run
 * before draw. The owner's suppress flags, alignment, alpha, font and shared band color apply to
 * every band. setTicks and setPrice keep the band edges consistent with the centre price.
 */
package melletra;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.X11Colors;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

class Band implements Cloneable {
  float price;
  float upperPrice;
  float lowerPrice;
  /**
   * Half-width of the band in instrument ticks; setTicks derives upperPrice and lowerPrice from
   * it.
   */
  int ticks;
  String label;
  Color textColor;
  Color lineColor;
  Color bandColor;
  boolean showPrice;
  boolean showLabel;
  boolean enabled;
  /**
   * Set by layout; draw reads fillBounds and BandFigure.contains hit-tests labelBounds. fillBounds
   * is null whenever the band fill is off.
   */
  Rectangle fillBounds;
  Rectangle labelBounds;
  int lineY;
  final MelleTra owner;

  Band(MelleTra owner) {
    this.owner = owner;
    this.showPrice = true;
    this.showLabel = true;
  }

  /**
   * Shallow Object.clone, so the copy shares the owner and Color references; any clone failure
   * yields null.
   */
  public Band copy() {
    try {
      Band band = (Band)super.clone();
      // Clears the cached layout bounds of this instance
      labelBounds = null;
      fillBounds = null;
      return band;
    } catch (Exception e) {
      return null;
    }
  }

  void layout(DrawContext ctx, FontMetrics fm) {
    Rectangle bounds = ctx.getBounds();
    // With the fill off, fillBounds becomes null, which also stops draw from painting the edge
    // prices.
    if (enabled && !owner.suppressBands) {
      int y1 = ctx.translateValue(upperPrice);
      int y2 = ctx.translateValue(lowerPrice);
      int h = y2 - y1;
      fillBounds = new Rectangle(bounds.x, y1, bounds.width, h);
    } else fillBounds = null;

    lineY = ctx.translateValue(price);
    int w = fm.stringWidth(label);
    int h = fm.getHeight();
    // Centres the box on the line: with a font height of 14, y = lineY - 8 and the box is 16 high.
    int y = lineY - h/2 - 1;
    int x = bounds.x + 1;
    // Uses the same placement arithmetic as drawLabel, so the hit box matches the painted label.
    // With bounds.x 0, width 200 and w 40, "middle" gives x = 78 and "right" gives 155.
    switch (owner.textAlign) {
      case "middle": x = bounds.x + (bounds.width - w)/2 - 2; break;
      case "right": x = bounds.x + bounds.width - w - 5; break;
      default: break;
    }
    labelBounds = new Rectangle(x, y, w + 4, h + 2);
  }

  void draw(Graphics2D gc, DrawContext ctx) {
    Rectangle bounds = ctx.getBounds();
    int leftX = bounds.x;
    int rightX = bounds.x + bounds.width;
    final Rectangle fb = fillBounds;
    // Draw Band
    if (enabled && !owner.suppressBands && fb != null) {
      // An enabled owner-wide band color overrides this band's own color.
      Color c = owner.bandColor.isEnabled() ? owner.bandColor.getColor() : bandColor;
      gc.setColor(UIUtil.withAlpha(c, owner.alpha));
      gc.fill(fb);
    }
    // Draw Line
    gc.setStroke(LineStyles.SOLID_LINE);
    gc.setColor(UIUtil.withAlpha(lineColor, owner.alpha));
    gc.drawLine(leftX, lineY, rightX, lineY);

    boolean showPrice = this.showPrice && !owner.suppressPrices;
    // These returns only skip text, since the line is already drawn.
    if (owner.suppressLabels && owner.suppressPrices && owner.suppressBandPrices) return;
    if (!showLabel && !showPrice) return;

    gc.setFont(owner.font.getFont());
    FontMetrics fm = gc.getFontMetrics();
    Color textColor = this.textColor;
    Color p = owner.bandColor.isEnabled() ? owner.bandColor.getColor() : this.lineColor;
    // A null color, or a near-white one with every channel above 220, becomes black. When
    // textColor is unset it is derived from the result.
    if (p == null || (p.getRed() > 220 && p.getBlue() > 220 && p.getGreen() > 220)) p = UIUtil.rgb(0, 0, 0);
    p = UIUtil.withAlpha(p, owner.alpha);
    if (textColor == null) textColor = Util.getTextColor(p);
    // Draw Top/Bottom Prices
    if (enabled && !owner.suppressBands && !owner.suppressBandPrices && this.showPrice && fb != null) {
      drawLabel(gc, owner.instrument.format(upperPrice), fb.y, p, textColor, fm, bounds);
      drawLabel(gc, owner.instrument.format(lowerPrice), fb.y + fb.height, p, textColor, fm, bounds);
    }
    // Draw Center Label
    if (showLabel && !owner.suppressLabels) {
      String label = this.label;
      if (showPrice) label = owner.instrument.format(price) + " " + label;
      drawLabel(gc, label, lineY, p, textColor, fm, bounds);
    }
  }

  void drawLabel(Graphics2D gc, String label, int y, Color bkColor, Color textColor, FontMetrics fm, Rectangle bounds) {
    if (Util.isEmpty(label)) return;
    int w = fm.stringWidth(label);
    int h = fm.getHeight();
    // The caller's y is the line centre; this turns it into the top of the box.
    y = y - h/2 - 1;
    gc.setColor(X11Colors.WHITE);
    int x = bounds.x + 1;
    switch (owner.textAlign) {
      case "middle": x = bounds.x + (bounds.width - w)/2 - 2; break;
      case "right": x = bounds.x + bounds.width - w - 5; break;
      default: break;
    }
    gc.setColor(bkColor);
    gc.fillRect(x, y, w + 4, h + 2);
    gc.setStroke(LineStyles.SOLID_LINE);
    gc.drawRect(x, y, w + 4, h + 2);
    gc.setColor(textColor);
    gc.drawString(label, x + 2, y + h - 1);
  }

  /**
   * len = ticks * tickSize. For price 100, ticks 2 and tick size 0.25, the edges become 100.5 and
   * 99.5, each rounded by the instrument.
   */
  void setTicks(int ticks) {
    this.ticks = ticks;
    float len = (float)this.ticks * (float)owner.instrument.getTickSize();
    upperPrice = owner.instrument.round(price + len);
    lowerPrice = owner.instrument.round(price - len);
  }

  /**
   * Shifts both edges by the price change, keeping the band width. The diff must be taken before
   * this.price is overwritten: 100 to 101 moves 100.5/99.5 to 101.5/100.5.
   */
  void setPrice(float price) {
    float diff = price - this.price;
    this.price = price;
    upperPrice = owner.instrument.round(upperPrice + diff);
    lowerPrice = owner.instrument.round(lowerPrice + diff);
  }

  @Override
  public Object clone() { return copy(); }
}
