/*
 * Registers a channel whose "extended" toggle starts on and whose extended line defaults to a
 * LineInfo built from the array {3, 3}.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.sdk.common.LineInfo;
import app.icons.PathIcon;

public class ExtendedChannelComponent extends ChannelComponentBase {

  public ExtendedChannelComponent() { super("extended_channel", "CMP_EXTENDED_CHANNEL", PathIcon.CLOSE_WITH_SPARKLE); }

  @Override public boolean isExtended() { return true; }

  @Override
  public LineInfo getDefaultLine() { return new LineInfo(new float[] {
    3f, 3f
  }); }
}
