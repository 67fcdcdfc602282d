/*
 * Renders the ask-side size column of the DOM price ladder. Each row shows a price level's ask
 * size as an optional bar scaled to the table's shared maximum, with order marks over the bar, and
 * as formatted text. Every colour, alignment, width and total comes from the owning DomTable, so
 * this class keeps no state of its own. drawCell is the table's entry point, and it hands each row
 * item to paintCell.
 */
package app.dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellSize;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.Objects;

class AskColumn extends DomColumn {
    final DomTable panel;

    AskColumn(DomTable domTable) {
        super(domTable, "ask", Messages.get("LBL_ASK"), 100);
        // Holds the same table that was passed to super. requireNonNull makes construction fail at
        // once on a null table instead of at the first paint.
        this.panel = Objects.requireNonNull(domTable);
    }

    @Override
    protected String labelFor(PriceLevel level) {
        return this.panel.formatVolume(level.getAskSize());
    }

    @Override
    public double getPreferredWidth() {
        // Adds 100 to the base preferred width so that a bar and its text both fit in the column.
        return super.getPreferredWidth() + 100.0;
    }

    public void paintCell(FXGraphics2D g, PriceLevel level, TextStyle defaultStyle, int row, CellSize bounds) {
        float ask = level.getAskSize();
        // The background is filled before the zero check, so rows with no ask size still get the
        // column's background.
        this.fillCell(g, this.panel.settings.askBackground(), bounds, row);
        // A zero ask size leaves only the background, with no bar, no order marks and no text.
        if (ask != 0.0F) {
            if (this.panel.settings.isBarVisible()) {
                // The bar is shifted by askTextWidth only when text is also shown, leaving room so
                // the two do not overlap.
                double offset = this.panel.settings.isBarOffsetEnabled() && this.panel.settings.isTextVisible() ? this.panel.askTextWidth : 0.0;
                boolean left = this.panel.settings.askBarAlign() == Enums.Align.LEFT;
                Color baseColor = this.panel.settings.askBarColor();
                // drawBar returns the drawn bar's bounds, which paintOrders uses to place the order
                // marks.
                Rectangle2D w = this.drawBar(g, bounds, this.panel.settings.askBarAlign(), this.panel.settings.askTextAlign(), ask, this.panel.scaleMax, offset, this.alternateColor(baseColor, row));
                this.paintOrders(g, level, false, w, left, baseColor, row);
            }

            if (this.panel.settings.isTextVisible()) {
                this.drawText(g, this.panel.formatVolume(ask), bounds, this.panel.settings.askTextAlign(), null, null, this.panel.settings.askTextColor());
            }

        }
    }

    @Override
    public void paintTotal(FXGraphics2D g, CellSize bounds) {
        // The footer shows cumulativeTotals.shortValue, the ask-side total, in the column's text
        // alignment and the table's text style.
        this.drawText(g, this.panel.formatVolume(this.panel.cumulativeTotals.shortValue), bounds, this.panel.settings.askTextAlign(), this.panel.getTextStyle());
    }

    @Override
    public void drawCell(FXGraphics2D g, Object item, TextStyle defaultStyle, int row, CellSize bounds) {
        // The item must be a PriceLevel. Any other row type throws ClassCastException here.
        this.paintCell(g, (PriceLevel)item, defaultStyle, row, bounds);
    }
}
