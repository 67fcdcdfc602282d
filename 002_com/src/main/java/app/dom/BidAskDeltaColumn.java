/*
 * Shows one side's accumulated delta per price tick, chosen by comparing the row's price with the
 * ticker midpoint. Rows at or above the midpoint read bidRowCache and use the ask-side background,
 * colours and alignment. Rows below read askRowCache and use the bid-side settings. labelFor and
 * paintCell apply the same test, so label and paint agree.
 */
package app.dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellSize;

import java.util.Objects;

class BidAskDeltaColumn extends DomColumn {
    final DomTable panel;

    BidAskDeltaColumn(DomTable domTable) {
        super(domTable, "bidAskDelta", Messages.get("LBL_BID_ASK_DELTA"), 100);
        this.panel = Objects.requireNonNull(domTable);
    }

    @Override
    protected String labelFor(PriceLevel level) {
        // The midpoint is widened to double before the comparison, and a price equal to it counts
        // as the ask side. For example, with midpoint 100.5, price 100.5 reads bidRowCache and
        // price 100.25 reads askRowCache.
        DeltaAccumulator acc = (double)this.panel.ticker.getMidpoint() <= level.price ? (DeltaAccumulator)this.panel.bidRowCache.get(level.priceTicks) : (DeltaAccumulator)this.panel.askRowCache.get(level.priceTicks);
        return acc != null && acc.accumulated != 0.0 ? this.panel.formatVolume(acc.accumulated) : "";
    }

    public void paintCell(FXGraphics2D g, PriceLevel level, TextStyle defaultStyle, int row, CellSize bounds) {
        boolean ask = (double)this.panel.ticker.getMidpoint() <= level.price;
        DeltaAccumulator acc = ask ? (DeltaAccumulator)this.panel.bidRowCache.get(level.priceTicks) : (DeltaAccumulator)this.panel.askRowCache.get(level.priceTicks);
        // The background follows the side, so every row is filled even when no delta exists.
        this.fillCell(g, ask ? this.panel.settings.askDeltaBackground() : this.panel.settings.bidDeltaBackground(), bounds, row);
        if (acc != null && acc.accumulated != 0.0) {
            ColorInfo color = ask ? this.panel.settings.askDeltaColor() : this.panel.settings.bidDeltaColor();
            ColorInfo negativeColor = ask ? this.panel.settings.askDeltaNegativeColor() : this.panel.settings.bidDeltaNegativeColor();
            // The side's negative colour is used only for values below 0 and only when that colour
            // is enabled. Otherwise the side's normal delta colour stays.
            if (acc.accumulated < 0.0 && negativeColor.isEnabled()) {
                color = negativeColor;
            }

            this.drawText(g, this.panel.formatVolume(acc.accumulated), bounds, ask ? this.panel.settings.askDeltaTextAlign() : this.panel.settings.bidDeltaTextAlign(), null, null, color);
        }
    }

    @Override
    public void drawCell(FXGraphics2D g, Object item, TextStyle defaultStyle, int row, CellSize bounds) {
        this.paintCell(g, (PriceLevel)item, defaultStyle, row, bounds);
    }
}
