/*
 * Wraps another handler; lastClickTime holds the time of the last action that was passed on to it.
 */
package app.ui3;

import com.melsanex.common.Util;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;

// Ignores an action fired within 500 ms of the previous one.
class DoubleClickGuard implements EventHandler {
  final EventHandler handler;
  long lastClickTime = 0;

  DoubleClickGuard(EventHandler handler) {
    this.handler = handler;
  }

  public void guardedAction(ActionEvent e) {
    long time = System.currentTimeMillis();
    // Dropped clicks do not move lastClickTime. Clicks at 1000, 1300 and 1600 ms forward the first
    // and third, since 300 is under 500 but 600 is not.
    if (time - lastClickTime < 500) {
      Util.log.warning("UIShortcuts::setOnAction() ignoring double click: " + e);
      return;
    }
    lastClickTime = time;
    handler.handle(e);
  }

  @Override
  public void handle(Event event) {
    // Only ActionEvents may arrive here; any other event throws ClassCastException.
    guardedAction((ActionEvent) event);
  }
}
