/*
 * Shows, for each price tick, the accumulated delta stored in the table's askRowCache as text. The
 * text uses the bid-side delta background, alignment and colours, and switches to a separate
 * colour for negative values.
 */
package app.dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellSize;

import java.util.Objects;

class BidDeltaColumn extends DomColumn {
    final DomTable panel;

    BidDeltaColumn(DomTable domTable) {
        super(domTable, "bidDelta", Messages.get("LBL_BID_DELTA"), 100);
        this.panel = Objects.requireNonNull(domTable);
    }

    @Override
    protected String labelFor(PriceLevel level) {
        // A missing cache entry, or an accumulated value of 0, gives an empty label.
        DeltaAccumulator acc = (DeltaAccumulator)this.panel.askRowCache.get(level.priceTicks);
        return acc != null && acc.accumulated != 0.0 ? this.panel.formatVolume(acc.accumulated) : "";
    }

    public void paintCell(FXGraphics2D g, PriceLevel level, TextStyle defaultStyle, int row, CellSize bounds) {
        // The background is filled before the lookup, so empty rows keep the column fill.
        this.fillCell(g, this.panel.settings.bidDeltaBackground(), bounds, row);
        DeltaAccumulator acc = (DeltaAccumulator)this.panel.askRowCache.get(level.priceTicks);
        if (acc != null && acc.accumulated != 0.0) {
            ColorInfo color = this.panel.settings.bidDeltaColor();
            // The negative colour applies only to values below 0 and only when it is enabled. For
            // example, -3 with the negative colour disabled is drawn in bidDeltaColor.
            if (acc.accumulated < 0.0 && this.panel.settings.bidDeltaNegativeColor().isEnabled()) {
                color = this.panel.settings.bidDeltaNegativeColor();
            }

            this.drawText(g, this.panel.formatVolume(acc.accumulated), bounds, this.panel.settings.bidDeltaTextAlign(), null, null, color);
        }
    }

    @Override
    public void drawCell(FXGraphics2D g, Object item, TextStyle defaultStyle, int row, CellSize bounds) {
        this.paintCell(g, (PriceLevel)item, defaultStyle, row, bounds);
    }
}
