/*
 * Opens links clicked in a Swing HTML pane through UpdateUtilityFrame.openUrl. The frame is only
 * null-checked.
 */
package com.melsanex.platform.ui.util;

import java.util.Objects;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class HyperlinkOpener implements HyperlinkListener
{
  HyperlinkOpener(UpdateUtilityFrame frame)
  {
    Objects.requireNonNull(frame);
  }

  @Override
  public void hyperlinkUpdate(HyperlinkEvent e)
  {
    // Only ACTIVATED, meaning clicked, links are opened. ENTERED and EXITED hover events are
    // ignored.
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
    {
      UpdateUtilityFrame.openUrl(e.getURL().toString());
    }
  }
}
