package cloud;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.BarFileInfo;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.X11Colors;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Objects;

//Class that represents a single cloud
class CloudLevel implements Cloneable {
    /**
     * Band edges derived from price: upper = price + tickOffset ticks, lower = price - tickOffset
     * ticks, each rounded by the instrument (see setOffset).
     */
    float price;
    float upper;
    float lower;
    int tickOffset;
    String label;
    Color textColor, lineColor, bandColor;
    boolean showPrice, showLabel, enabled;

    // These are set when laying out the cloud for drawing
    boolean visible;
    Rectangle bandRect;
    Rectangle labelRect;
    int lineY;

    final MelleTraStudy settings;

    CloudLevel(MelleTraStudy settings) {
        super();
        this.settings = Objects.requireNonNull(settings);
        // enabled stays false, so a new level draws no band until enabled is set.
        showPrice = showLabel = visible = true;
    }

    public CloudLevel copy() {
        try {
            var o = (CloudLevel) super.clone();
            // The clone is shallow: settings, label and colors are shared. Layout rectangles are
            // cleared so the copy must be laid out again before drawing. Returns null if cloning
            // fails.
            o.bandRect = o.labelRect = null;
            return o;
        } catch (Exception e) {
            return null;
        }
    }

    // Computes the band rectangle, the line position and the label rectangle for the given context
    void layout(DrawContext ctx, FontMetrics fm) {
        var bounds = ctx.getBounds();
        // Set the sizes of the band rectangle
        if (enabled && !settings.suppressBands) {
            int uy = ctx.translateValue(upper);
            int ly = ctx.translateValue(lower);
            // Height is ly - uy, so the rectangle is only non-negative when upper maps to a
            // smaller y than lower.
            bandRect = new Rectangle(bounds.x, uy, bounds.width, ly - uy);
        } else
            bandRect = null;

        // Compute the label rectangle
        lineY = ctx.translateValue(price);
        int w = fm.stringWidth(label);
        int h = fm.getHeight();
        // Centres the label box on the line. With lineY 200 and h 15, y is 192 and the box (h + 2
        // = 17) spans 192 to 209.
        int y = lineY - (h / 2) - 1;
        int x = bounds.x + 1; // label starts on left
        // Any value other than "middle" or "right" keeps the left position.
        switch (settings.textAlignment) {
            case "middle" ->
                x = bounds.x + (bounds.width - w) / 2 - 2;
            case "right" ->
                x = bounds.x + bounds.width - w - 5 ;
        }
        // The 4 px width and 2 px height padding must match the box in drawLabel, or visibility is
        // judged on a different box than the one painted.
        labelRect = new Rectangle(x, y, w + 4, h + 2);

        // Visibility depends only on the label box. When it lies outside the bounds, draw skips
        // the band and the line as well.
        visible = bounds.contains(labelRect) || bounds.intersects(labelRect);
    }

    void draw(Graphics2D g, DrawContext ctx) {
        if (!visible) return;
        var bounds = ctx.getBounds();
        int x = bounds.x;
        int w = bounds.x + bounds.width;
        // Read once so the null check and the later uses see the same rectangle.
        var bandRect = this.bandRect;

        // Draw Band fill as a filled rectangle
        if (enabled && !settings.suppressBands && bandRect != null) {
            // An enabled study-wide band color overrides this level's own band color.
            g.setColor(UIUtil.withAlpha(settings.bandColor.isEnabled() ? settings.bandColor.getColor() : bandColor, settings.opacityAlpha));
            g.fill(bandRect);
        }

        g.setStroke(BarFileInfo.SOLID_LINE);

        // Draw the price line
        g.setColor(UIUtil.withAlpha(lineColor, settings.opacityAlpha));
        g.drawLine(x, lineY, w, lineY);
        boolean pr = showPrice && !settings.suppressPrices;
        // Don't draw any labels if either everything or labels and prices is suppressed
        if (settings.suppressLabels && settings.suppressPrices && settings.suppressBandPrices) return;

        // A label is drawn if the label text or the price text should be shown
        if (!showLabel && !pr) return;

        g.setFont(settings.font.getFont());
        var fm = g.getFontMetrics();

        var tc = textColor;
        var bc = settings.bandColor.isEnabled() ? settings.bandColor.getColor() : lineColor;
        // A missing or near-white background (every channel above 220) is replaced by black before
        // alpha is applied.
        if (bc == null || (bc.getRed() > 220 && bc.getBlue() > 220 && bc.getGreen() > 220))
            bc = UIUtil.rgb(0, 0, 0);
        bc = UIUtil.withAlpha(bc, settings.opacityAlpha);
        // Without an explicit text color, the text contrasts with the final translucent
        // background.
        if (tc == null) tc = CommonUtil.contrastColor(bc);

        // Draw labels for the bands
        if (enabled && !settings.suppressBands && !settings.suppressBandPrices && showPrice) {
            if (bandRect != null) {
                drawLabel(g, settings.instrument.format(upper), bandRect.y, bc, tc, fm, bounds);
                drawLabel(g, settings.instrument.format(lower), bandRect.y + bandRect.height, bc, tc, fm, bounds);
            }
        }

        // Draw the true level label
        if (showLabel && !settings.suppressLabels) {
            var text = label;
            if (pr) text = settings.instrument.format(price) + " " + text;
            drawLabel(g, text, lineY, bc, tc, fm, bounds);
        }
    }

    /**
     * Draws a filled, outlined box with text, using the same geometry as layout. Empty or null
     * text draws nothing.
     */
    void drawLabel(Graphics2D g, String text, int y, Color bg, Color fg, FontMetrics fm, Rectangle bounds) {
        if (CommonUtil.isEmpty(text)) return;
        int tw = fm.stringWidth(text);
        int th = fm.getHeight();
        int ty = y - (th / 2) - 1;

        g.setColor(X11Colors.WHITE);
        int tx = bounds.x + 1; // label starts on left
        switch (settings.textAlignment) {
            case "middle" ->
                tx = bounds.x + (bounds.width - tw) / 2 - 2;
            case "right" ->
                tx = bounds.x + bounds.width - tw - 5 ;
        }

        g.setColor(bg);
        g.fillRect(tx, ty, tw + 4, th + 2);

        g.setStroke(BarFileInfo.SOLID_LINE);
        // The outline uses the background color, so it only thickens the box edge.
        g.drawRect(tx, ty, tw + 4, th + 2);
        g.setColor(fg);
        // The baseline sits th - 1 below the box top, inside the 2 px padding.
        g.drawString(text, tx + 2, ty + th - 1);

    }

    void setOffset(int offset) {
        tickOffset = offset;
        // Example: offset 2 with tick size 0.25 gives offVal 0.5, so price 100 yields upper 100.5
        // and lower 99.5.
        var offVal = (float) tickOffset * (float) settings.instrument.getTickSize();
        upper = settings.instrument.round(price + offVal);
        lower = settings.instrument.round(price - offVal);
    }

    // Called to offset the band by the same amount as the true level
    void movePrice(float newPrice) {
        // Shifts both edges by the same delta and keeps the band width. setOffset instead
        // recomputes the edges from tickOffset.
        var delta = newPrice - price;
        price = newPrice;
        upper = settings.instrument.round(upper + delta);
        lower = settings.instrument.round(lower + delta);
    }

    @Override
    public Object clone() {
        // Delegates to copy, so clone also clears layout and can return null.
        return copy();
    }
}
