/*
 * Resistance-area tool: passes its id, label, bars icon and red default fill to ZoneDescriptor.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.ui.UIUtil;

import app.icons.PathIcon;

public class ResistanceZone extends ZoneDescriptor {

  public ResistanceZone() { super("resistance_zone", "Resistance Area", PathIcon.bars, UIUtil.toColor(255, 50, 50, 60)); }
}
