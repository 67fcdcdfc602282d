/*
 * Describes a chart link setting whose control is a ChartLinkSelector, so the stored enum changes
 * each time the selector's link property changes.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.Resources;
import com.melsanex.platform.sdk.common.SettingsBase;
import dialog.ChartLinkSelector;
import settings.AlignDescriptor;
import settings.EnumValueSetting;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;

class ChartLinkDescriptor extends AlignDescriptor
{
  private final String pageLabel;

  ChartLinkDescriptor(final String id, final String name, final String pageLabel)
  {
    super(id, name, ChartLink.ALL);
    // A null page label falls back to the LBL_LINK_PAGE resource string.
    this.pageLabel = pageLabel == null ? Resources.getString("LBL_LINK_PAGE") : pageLabel;
  }

  @Override
  public Node createControl(final SettingsBase base, boolean disable)
  {
    ChartLinkSelector c = new ChartLinkSelector((ChartLink)base.getEnum(getId()), pageLabel);

    c.linkProperty().addListener((ChangeListener<ChartLink>)(obs, ov, nv)->{
      // If the selection is cleared, ChartLink.ALL is stored instead of null.
      base.set(getId(), new EnumValueSetting(nv == null ? ChartLink.ALL : nv));
    });

    // Disabled when the caller asks for it or the descriptor is read-only.
    c.setDisable(disable || isReadOnly());
    return c;
  }
}
