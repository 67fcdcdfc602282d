/*
 * Draws each price level's ask volume from the table's profile row as a bar measured against
 * getMaxAskVolume. The bar and text drawing is handed to the inherited drawVolumeBar.
 */
package app.dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.profile.VolumeRow;
import com.melsanex.platform.ui.table.CellSize;

import java.util.Objects;

class AskVolumeColumn extends VolumeColumn {
    final DomTable panel;

    AskVolumeColumn(DomTable domTable) {
        super(domTable, "askVol", Messages.get("LBL_DOM_ASK_VOLUME"), 100.0);
        this.panel = Objects.requireNonNull(domTable);
        // Runs after the superclass constructor, which received 100.0, so this later assignment of
        // 60 is the width the field holds.
        this.width = 60.0;
    }

    @Override
    public void drawVolume(FXGraphics2D g, PriceLevel level, TextStyle defaultStyle, int row, CellSize bounds) {
        VolumeRow vr = this.panel.profileRowFor(level);
        // A level with no profile row draws nothing at all, not even a background.
        if (vr != null) {
            this.drawVolumeBar(g, level, bounds, vr, vr.getAskVolume(), this.panel.getMaxAskVolume(), this.panel.settings.askVolumeBarAlign(), this.panel.settings.askVolumeTextAlign(), this.panel.settings.askVolumeBarColor(), this.panel.settings.askVolumeBarColorInfo(), row);
        }
    }

    @Override
    public void drawCell(FXGraphics2D g, Object item, TextStyle defaultStyle, int row, CellSize bounds) {
        this.drawVolume(g, (PriceLevel)item, defaultStyle, row, bounds);
    }
}
