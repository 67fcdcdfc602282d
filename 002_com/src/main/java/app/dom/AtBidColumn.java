/*
 * Shows the volume recorded at the bid for each price tick in the table's bidVolumes map, as a bar
 * against maxBidVolume and as text. Rows whose flag is FALSE are also overlaid with the
 * atBidMarker fill.
 */
package app.dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellSize;

import java.util.Objects;

class AtBidColumn extends DomColumn {
    final DomTable panel;

    AtBidColumn(DomTable domTable) {
        super(domTable, "atBid", Messages.get("LBL_DOM_AT_BID"), 100);
        this.panel = Objects.requireNonNull(domTable);
    }

    @Override
    protected String labelFor(PriceLevel level) {
        // A tick missing from bidVolumes reads as 0 and yields an empty label, the same as an
        // explicit zero.
        float v = this.panel.bidVolumes.getIfAbsent(level.priceTicks, 0.0F);
        return v == 0.0F ? "" : this.panel.formatVolume(v);
    }

    public void paintCell(FXGraphics2D g, PriceLevel level, TextStyle defaultStyle, int row, CellSize bounds) {
        this.fillCell(g, this.panel.settings.atBidBackground(), bounds, row);
        // Only rows with a nonzero volume get a bar, marker or text; the rest keep just the
        // background.
        float v = this.panel.bidVolumes.getIfAbsent(level.priceTicks, 0.0F);
        if (v != 0.0F) {
            if (this.panel.settings.isAtBarVisible()) {
                this.drawBar(g, bounds, this.panel.settings.atBidBarAlign(), this.panel.settings.atBidTextAlign(), v, this.panel.maxBidVolume, 0.0, this.alternateColor(this.panel.settings.atBidBarColor(), row));
            }

            Boolean flag = level.flag;
            // This is the mirror of the at-ask test. Only an explicit FALSE marks the row, and a
            // null flag leaves it unmarked.
            if (flag != null && !flag) {
                this.fillCell(g, this.panel.settings.atBidMarker(), bounds, row);
            }

            // The text is drawn last so it is not hidden by the bar or the marker fill.
            this.drawText(g, this.panel.formatVolume(v), bounds, this.panel.settings.atBidTextAlign(), null, null, this.panel.settings.atBidTextColor());
        }
    }

    @Override
    public void drawCell(FXGraphics2D g, Object item, TextStyle defaultStyle, int row, CellSize bounds) {
        this.paintCell(g, (PriceLevel)item, defaultStyle, row, bounds);
    }
}
