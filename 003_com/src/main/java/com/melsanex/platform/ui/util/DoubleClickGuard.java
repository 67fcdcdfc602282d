/*
 * Wraps another handler and throttles it. The time of the last forwarded event is its only state.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;

// Forwards action events, ignoring any that follow the previous one within 500 ms
class DoubleClickGuard implements EventHandler
{
  final EventHandler handler;
  long lastClickTime;

  DoubleClickGuard(EventHandler handler)
  {
    this.handler = handler;
    // Starting at zero lets the first event always pass the 500 ms check.
    this.lastClickTime = 0;
  }

  public void onActionEvent(ActionEvent evt)
  {
    if (System.currentTimeMillis() - lastClickTime < 500)
    {
      CommonUtil.log.warning("UIShortcuts::setOnAction() ignoring double click: " + evt);
      return;
    }
    // The time is recorded only for forwarded events, so ignored clicks don't extend the window.
    // Clicks at 1000, 1300 and 1600 ms forward the first and the third, since 1600 − 1000 = 600.
    lastClickTime = System.currentTimeMillis();
    handler.handle(evt);
  }

  @Override // EventHandler
  public void handle(Event event)
  {
    // Any event that is not an ActionEvent fails this cast with ClassCastException.
    onActionEvent((ActionEvent)event);
  }
}
