/*
 * Shows the message for the given key with one default button, and wraps the content in a
 * vertical-only scroll pane when it is taller than 300 pixels.
 */
package com.melsanex.platform.ui.util;

import javafx.scene.control.ScrollPane;
import javafx.scene.control.ScrollPane.ScrollBarPolicy;
import javafx.scene.layout.Pane;

/** Dialog for showing messages, scrolling them if they are tall */
public class ScrollableDialog extends FormDialog {
  public ScrollableDialog(String title, String msgKey) {
    super(true);
    setTitle(title);
    setBottomButtons(createDefaultButton());
    Pane help = createContentPane(msgKey, 550);
    // Content is laid out 550 wide. Taller content scrolls only vertically, fits the width and
    // keeps at least 300 pixels of height.
    if (help.getPrefHeight() > 300) {
      ScrollPane scrollPane = wrapInScrollPane(help);
      scrollPane.setHbarPolicy(ScrollBarPolicy.NEVER);
      scrollPane.setFitToWidth(true);
      scrollPane.setMinHeight(300);
      setCenter(scrollPane);
    } else
      setCenter(help);
  }
}
