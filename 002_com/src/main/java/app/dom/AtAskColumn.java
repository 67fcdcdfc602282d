/*
 * Shows the volume recorded at the ask for each price tick in the table's askVolumes map, as a bar
 * against maxAskVolume and as text. Rows whose flag is TRUE are also overlaid with the atAskMarker
 * fill.
 */
package app.dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellSize;

import java.util.Objects;

class AtAskColumn extends DomColumn {
    final DomTable panel;

    AtAskColumn(DomTable domTable) {
        super(domTable, "atAsk", Messages.get("LBL_DOM_AT_ASK"), 100);
        this.panel = Objects.requireNonNull(domTable);
    }

    @Override
    protected String labelFor(PriceLevel level) {
        // getIfAbsent returns 0 for ticks with no entry, so an unseen tick and a recorded zero
        // both give an empty label.
        float v = this.panel.askVolumes.getIfAbsent(level.priceTicks, 0.0F);
        return v == 0.0F ? "" : this.panel.formatVolume(v);
    }

    public void paintCell(FXGraphics2D g, PriceLevel level, TextStyle defaultStyle, int row, CellSize bounds) {
        this.fillCell(g, this.panel.settings.atAskBackground(), bounds, row);
        float v = this.panel.askVolumes.getIfAbsent(level.priceTicks, 0.0F);
        if (v != 0.0F) {
            if (this.panel.settings.isAtBarVisible()) {
                this.drawBar(g, bounds, this.panel.settings.atAskBarAlign(), this.panel.settings.atAskTextAlign(), v, this.panel.maxAskVolume, 0.0, alternateColor(this.panel.settings.atAskBarColor(), row));
            }

            // The flag may be null. Only TRUE draws the marker; null and FALSE do not.
            Boolean flag = level.flag;
            if (flag != null && flag) {
                // The marker is filled after the bar and before the text, so it covers the bar but
                // the volume text stays on top.
                this.fillCell(g, this.panel.settings.atAskMarker(), bounds, row);
            }

            this.drawText(g, this.panel.formatVolume(v), bounds, this.panel.settings.atAskTextAlign(), null, null, this.panel.settings.atAskTextColor());
        }
    }

    @Override
    public void drawCell(FXGraphics2D g, Object item, TextStyle defaultStyle, int row, CellSize bounds) {
        this.paintCell(g, (PriceLevel)item, defaultStyle, row, bounds);
    }
}
