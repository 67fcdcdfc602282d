/*
 * Combines both book sides in one column. Each row shows the bid size when it is positive and
 * otherwise the ask size. The side chosen also picks the background, bar colour and text colour.
 * Bar offset, scale and alignment come from the owning DomTable's settings. The footer shows the
 * long and short totals as "long/short".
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

class BidAskColumn extends DomColumn {
    final DomTable panel;

    BidAskColumn(DomTable domTable) {
        super(domTable, "bidAsk", Messages.get("LBL_BID_ASK"), 150);
        this.panel = Objects.requireNonNull(domTable);
    }

    @Override
    protected String labelFor(PriceLevel level) {
        // The label uses the larger of the two sizes, which can differ from what is painted. With
        // bid 3 and ask 7, the label is 7 but the cell paints 3, because a positive bid wins.
        return this.panel.formatVolume(Math.max(level.getBidSize(), level.getAskSize()));
    }

    @Override
    public double getPreferredWidth() {
        return super.getPreferredWidth() + 100.0;
    }

    public void paintCell(FXGraphics2D g, PriceLevel level, TextStyle defaultStyle, int row, CellSize bounds) {
        float bid = level.getBidSize();
        float ask = level.getAskSize();
        // Bid size wins whenever it is positive; the ask size is shown only when the bid is 0 or
        // less.
        float vol = bid > 0.0F ? bid : ask;
        // The side follows the same test as vol. With bid 0 and ask 7, the row counts as ask and
        // paints 7.
        boolean isBid = bid > 0.0F;
        // When both sides are empty, the price decides the background only: below the midpoint is
        // bid, at or above is ask. For example, with midpoint 100.5, the empty level 100 gets the
        // bid background. Its zero volume then skips the bar and the text.
        if (bid == 0.0F && ask == 0.0F) {
            isBid = level.price < this.panel.ticker.getMidpoint();
        }

        if (isBid) {
            this.fillCell(g, this.panel.settings.bidBackground(), bounds, row);
        } else {
            this.fillCell(g, this.panel.settings.askBackground(), bounds, row);
        }

        if (vol != 0.0F) {
            if (this.panel.settings.isBarVisible()) {
                double offset = 0.0;
                if (this.panel.settings.isBarOffsetEnabled() && this.panel.settings.isTextVisible()) {
                    // Uses the wider of the two side text widths, so a bar clears the text of
                    // whichever side the row shows.
                    offset = Math.max(this.panel.bidTextWidth, this.panel.askTextWidth);
                }

                boolean left = this.panel.settings.bidAskBarAlign() == Enums.Align.LEFT;
                // The bar scales against the table's shared maximum, the larger of the bid and ask
                // sides, so bid and ask bars are drawn to one scale.
                float maxVal = this.panel.scaleMax;
                Color baseColor = isBid ? this.panel.settings.bidBarColor() : this.panel.settings.askBarColor();
                // The bar colour is the chosen side's base colour passed through alternateColor
                // for this row. paintOrders gets the uncoloured base instead.
                Rectangle2D w = this.drawBar(g, bounds, this.panel.settings.bidAskBarAlign(), this.panel.settings.bidAskTextAlign(), vol, maxVal, offset, this.alternateColor(baseColor, row));
                this.paintOrders(g, level, isBid, w, left, baseColor, row);
            }

            if (this.panel.settings.isTextVisible()) {
                this.drawText(g, this.panel.formatVolume(vol), bounds, this.panel.settings.bidAskTextAlign(), null, null, isBid ? this.panel.settings.bidTextColor() : this.panel.settings.askTextColor());
            }

        }
    }

    @Override
    public void paintTotal(FXGraphics2D g, CellSize bounds) {
        // The footer reads "long/short". For example, longValue 120 and shortValue 95 give
        // formatVolume(120) + "/" + formatVolume(95).
        this.drawText(g, this.panel.formatVolume(this.panel.cumulativeTotals.longValue) + "/" + this.panel.formatVolume(this.panel.cumulativeTotals.shortValue), bounds, this.panel.settings.bidAskTextAlign(), this.panel.getTextStyle());
    }

    @Override
    public void drawCell(FXGraphics2D g, Object item, TextStyle defaultStyle, int row, CellSize bounds) {
        this.paintCell(g, (PriceLevel)item, defaultStyle, row, bounds);
    }
}
