/*
 * Support-area tool: passes its id, label, boxed-bars icon and blue default fill to
 * ZoneDescriptor.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.ui.UIUtil;

import app.icons.PathIcon;

public class SupportZone extends ZoneDescriptor {

  public SupportZone() { super("support_zone", "Support Area", PathIcon.boxedBars, UIUtil.toColor(33, 150, 255, 60)); }
}
