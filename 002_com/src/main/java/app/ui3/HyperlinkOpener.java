/*
 * Opens links clicked in the update window's message pane through UpdateUtilityFrame.openUrl.
 */
package app.ui3;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class HyperlinkOpener implements HyperlinkListener {

  HyperlinkOpener(UpdateUtilityFrame dlg) {
  }

  public void hyperlinkUpdate(HyperlinkEvent he) {
    // Only a click (ACTIVATED) opens the link; hover ENTERED and EXITED events are ignored.
    if (he.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      UpdateUtilityFrame.openUrl(he.getURL().toString());
    }
  }
}
