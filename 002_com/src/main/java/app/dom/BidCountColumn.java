/*
 * Shows how many bid-side entries each price level holds, as a bar scaled to the table's
 * maxBidCount and as text, with a footer of cumulativeTotals.longQuantity.
 */
package app.dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellSize;

import java.util.Objects;

class BidCountColumn extends DomColumn {
    final DomTable panel;

    BidCountColumn(DomTable domTable) {
        super(domTable, "bidCount", Messages.get("LBL_BID_COUNT"), 100);
        this.panel = Objects.requireNonNull(domTable);
    }

    @Override
    protected String labelFor(PriceLevel level) {
        // Formats the count even when it is zero, whereas paintCell draws no text for zero.
        return this.panel.formatVolume(level.getBidCount());
    }

    @Override
    public double getPreferredWidth() {
        return super.getPreferredWidth() + 100.0;
    }

    public void paintCell(FXGraphics2D g, PriceLevel level, TextStyle defaultStyle, int row, CellSize bounds) {
        int cnt = level.getBidCount();
        if (this.panel.settings.isCountBarVisible()) {
            // The int count is widened to float for drawBar. The bar is requested for every row,
            // including those with a count of 0.
            this.drawBar(g, bounds, this.panel.settings.bidCountBarAlign(), this.panel.settings.bidCountTextAlign(), (float)cnt, this.panel.maxBidCount, 0.0, alternateColor(this.panel.settings.bidCountBarColor(), row));
        }

        // Text appears only when it is enabled and the count is at least 1.
        if (this.panel.settings.isCountTextVisible() && cnt > 0) {
            this.drawText(g, this.panel.formatVolume(cnt), bounds, this.panel.settings.bidCountTextAlign(), null, null, this.panel.settings.bidCountTextColor());
        }

    }

    @Override
    public void paintTotal(FXGraphics2D g, CellSize bounds) {
        // The footer uses the long-side quantity, matching the short-side total used by
        // AskCountColumn.
        this.drawText(g, this.panel.formatVolume(this.panel.cumulativeTotals.longQuantity), bounds, this.panel.settings.bidCountTextAlign(), this.panel.getTextStyle());
    }

    @Override
    public void drawCell(FXGraphics2D g, Object item, TextStyle defaultStyle, int row, CellSize bounds) {
        this.paintCell(g, (PriceLevel)item, defaultStyle, row, bounds);
    }
}
