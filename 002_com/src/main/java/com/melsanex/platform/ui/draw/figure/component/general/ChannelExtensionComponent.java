/*
 * Registers a Fibonacci-category channel whose drawing allows extension and starts with the
 * extension ratio type, shown with a vertically flipped crossed-lines icon.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums;
import app.icons.PathIcon;

public class ChannelExtensionComponent extends ChannelComponentBase {

  public ChannelExtensionComponent() { super("channel_extension", "CMP_CHANNEL_EXTENSION", PathIcon.crossLines.withOperation(FXIcon.Operation.FLIP_VERTICAL), Enums.ComponentCategory.FIBONACCI); }

  @Override public boolean allowsExtension() { return true; }

  @Override public Enums.RatioType getDefaultRatioType() { return Enums.RatioType.EXT; }
}
