/*
 * Draws ask volume taken from the model's volume-profile row for each DOM row. Layout and drawing
 * go to VolumeColumn.paintVolume, using the shared volume bar and text alignment and colors,
 * scaled by the model's maximum volume.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.profile.VolumeRow;

class AskVolumeColumn extends VolumeColumn {
  final DomModel model;

  AskVolumeColumn(DomModel model) {
    super(model, "askVol", Messages.translate("LBL_DOM_ASK_VOLUME"), 100);
    this.model = model;
    // Sets the width that VolumeColumn uses for the volume part to 60.
    volumeWidth = 60.0;
  }

  @Override
  public void paintCell(FXGraphics2D g, DomRow domRow, TextStyle style, int index, double x, double y) {
    VolumeRow vr = model.getVolumeRow(domRow);
    // Rows with no profile data are left unpainted, without even a background.
    if (vr == null) return;
    paintVolume(g, domRow, x, y, vr, vr.getAskVolume(), model.getMaxVolume(), model.settings.getVolumeBarAlign(),
        model.settings.getVolumeTextAlign(), model.settings.getVolumeColor(), model.settings.getVolumeInfo(), index);
  }

  @Override
  public void paintCellObject(FXGraphics2D g, Object item, TextStyle style, int index, double x, double y) {
    paintCell(g, (DomRow)item, style, index, x, y);
  }
}
