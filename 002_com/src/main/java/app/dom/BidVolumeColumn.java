/*
 * Draws the bid-side traded volume for each price row as a bar with text. It reads the volume from
 * the profile row that the table model matches to the price level and scales it against the
 * table's largest bid volume.
 */
package app.dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Resources;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.profile.VolumeRow;
import com.melsanex.platform.ui.table.CellSize;

class BidVolumeColumn extends VolumeColumn {
    BidVolumeColumn(DomTable model) {
        super(model, "bidVol", Resources.translate("LBL_DOM_BID_VOLUME", new Object[0]), 100.0);
        minWidth = 60.0;
    }

    @Override
    public void drawVolume(FXGraphics2D g, PriceLevel info, TextStyle style, int col, CellSize size) {
        VolumeRow row = model.profileRowFor(info);
        // Prices with no profile row draw nothing, not even a background.
        if (row == null) return;
        drawVolumeBar(g, info, size, row, row.getBidVolume(), model.getMaxBidVolume(), model.settings.bidVolumeBarAlign(), model.settings.bidVolumeTextAlign(), model.settings.getBidVolumeColor(), model.settings.getBidVolumeTextColor(), col);
    }

    @Override
    public void drawCell(FXGraphics2D g, Object value, TextStyle style, int col, CellSize size) { drawVolume(g, (PriceLevel) value, style, col, size); }
}
