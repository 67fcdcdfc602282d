/*
 * Registers the plain channel tool under internal name "channel", passing no extra categories.
 */
package com.melsanex.platform.ui.draw.figure.component.general;
import app.icons.PathIcon;

public class ChannelComponent2 extends ChannelComponentBase {

  public ChannelComponent2() { super("channel", "CMP_CHANNEL", PathIcon.CLOSE); }
}
