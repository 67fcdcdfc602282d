/*
 * Registers default layout settings under string keys: tab and page locations, a divider size of
 * 4, a grid spacing of 40, and several boolean flags.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Enums;

class LayoutSettingsDefinition extends Settings.Definition
{
  @Override
  protected void doMapping()
  {
    map("tabLoc", Enums.TabLocation.TOP);
    map("pageLoc", Enums.TabLocation.BOTTOM);
    map("dividerSize", 4);
    map("tabIcons", false);
    map("confirmClosePage", true);
    map("tabBarSize", true);
    map("tabWLCount", true);
    map("floatingGrid", true);
    map("snapGrid", true);
    map("gridSpacing", 40);
  }
}
