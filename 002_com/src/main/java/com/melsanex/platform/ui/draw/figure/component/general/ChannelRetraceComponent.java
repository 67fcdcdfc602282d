/*
 * Registers a Fibonacci-category channel whose drawing allows extension and starts with the
 * retrace ratio type, using the crossed-lines icon.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import app.icons.PathIcon;

public class ChannelRetraceComponent extends ChannelComponentBase {

  public ChannelRetraceComponent() { super("channel_retrace", "CMP_CHANNEL_RETRACE", PathIcon.crossLines, Enums.ComponentCategory.FIBONACCI); }

  @Override public boolean allowsExtension() { return true; }

  @Override public Enums.RatioType getDefaultRatioType() { return Enums.RatioType.RETRACE; }
}
