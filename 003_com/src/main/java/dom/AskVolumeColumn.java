/*
 * Draws the ask-volume column. For each row it looks up the owner's VolumeRow and passes its ask
 * volume and the owner's maximum ask volume to the volume drawing inherited from VolumeCell.
 */
package dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.profile.VolumeRow;
import com.melsanex.platform.ui.table.CellBounds;

class AskVolumeColumn extends VolumeCell {
  final DomTable owner;

  AskVolumeColumn(DomTable tbl) {
    this.owner = tbl;
    super(tbl, "askVol", TimeFormat.translate("LBL_DOM_ASK_VOLUME", new Object[0]), 100.0D);
    // This is set after super(...), so 60 replaces any width the superclass constructor assigned.
    this.width = 60.0D;
  }
  
  @Override
  public void paintRow(FXGraphics2D g, DomRow row, TextStyle textStyle, int rowNum, CellBounds cb) {
    VolumeRow vr = this.owner.getVolumeRow(row);
    // A row with no volume data paints nothing, not even a background.
    if (vr == null)
      return; 
    drawVolume(g, row, cb, vr, vr.getAskVolume(), this.owner.getMaxAskVolume(), this.owner.settings.getVolumeBarAlign(), this.owner.settings.getVolumeTextAlign(), this.owner.settings.getVolumeColor(), this.owner.settings.getVolumeInfo(), rowNum);
  }
}
