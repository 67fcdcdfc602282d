/*
 * Shows how many ask-side entries each price level holds, as a bar scaled to the table's
 * maxAskCount and as text, with a footer of cumulativeTotals.shortQuantity.
 */
package app.dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellSize;

import java.util.Objects;

class AskCountColumn extends DomColumn {
    final DomTable panel;

    AskCountColumn(DomTable domTable) {
        super(domTable, "askCount", Messages.get("LBL_ASK_COUNT"), 100);
        this.panel = Objects.requireNonNull(domTable);
    }

    @Override
    protected String labelFor(PriceLevel level) {
        // Formats the count even when it is zero, unlike paintCell, which leaves zero rows without
        // text.
        return this.panel.formatVolume(level.getAskCount());
    }

    @Override
    public double getPreferredWidth() {
        return super.getPreferredWidth() + 100.0;
    }

    public void paintCell(FXGraphics2D g, PriceLevel level, TextStyle defaultStyle, int row, CellSize bounds) {
        int cnt = level.getAskCount();
        if (this.panel.settings.isCountBarVisible()) {
            // drawBar is called for every row, zero counts included, so any handling of an empty
            // level rests with drawBar. Unlike the size column, this column fills no background.
            this.drawBar(g, bounds, this.panel.settings.askCountBarAlign(), this.panel.settings.askCountTextAlign(), cnt, this.panel.maxAskCount, 0.0, alternateColor(this.panel.settings.askCountBarColor(), row));
        }
        // Text needs both the visibility setting and a positive count. A count of 0 draws nothing.
        if (this.panel.settings.isCountTextVisible() && cnt > 0) {
            this.drawText(g, this.panel.formatVolume(cnt), bounds, this.panel.settings.askCountTextAlign(), null, null, this.panel.settings.askCountTextColor());
        }
    }

    @Override
    public void paintTotal(FXGraphics2D g, CellSize bounds) {
        // The footer uses the short-side quantity total, the counterpart of the long-side total in
        // BidCountColumn.
        this.drawText(g, this.panel.formatVolume(this.panel.cumulativeTotals.shortQuantity), bounds, this.panel.settings.askCountTextAlign(), this.panel.getTextStyle());
    }

    @Override
    public void drawCell(FXGraphics2D g, Object item, TextStyle defaultStyle, int row, CellSize bounds) {
        this.paintCell(g, (PriceLevel)item, defaultStyle, row, bounds);
    }
}
