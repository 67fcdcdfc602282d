/*
 * Table column that draws each price level's delta from the table's volume profile as a bar plus
 * text. Colors, bar and text alignment come from the table's settings.
 */
package app.dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.profile.VolumeRow;
import com.melsanex.platform.ui.table.CellSize;

/** Column showing the delta volume of each price level. */
class DeltaVolumeColumn extends VolumeColumn {
    final DomTable indicator;
    
    DeltaVolumeColumn(DomTable t) {
        super(t, "deltaVol", ChartUtil.getMessage("LBL_DOM_DELTA_VOLUME"), 100);
        indicator = t;
        minWidth = 60;
    }

    @Override
    public void drawVolume(FXGraphics2D g, PriceLevel pl, TextStyle style, int col, CellSize size) {
        VolumeRow vr = indicator.profileRowFor(pl);
        // Price levels that have no profile row are left blank.
        if (vr == null) return;
        double d = vr.getDelta();
        // Only a strictly positive delta gets the positive color, so zero and negative deltas both
        // use the negative color.
        drawVolumeBar(g, pl, size, vr, d, Math.max(Math.abs(indicator.getMaxRowDelta()), Math.abs(indicator.computeFirstVisibleRow())),
            indicator.settings.getDeltaBarAlign(), indicator.settings.getDeltaTextAlign(), d > 0 ? indicator.settings.getPositiveDeltaColor():indicator.settings.getNegativeDeltaColor(), null, col);
    }

    @Override
    public void drawCell(FXGraphics2D g, Object item, TextStyle style, int col, CellSize size) {
        // The table hands cells over as Object, and this column expects each one to be a
        // PriceLevel.
        drawVolume(g, (PriceLevel)item, style, col, size);
    }
}
