/*
 * A DockItem whose content is an empty BorderPane, titled LBL_EMPTY unless a title is given.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.Messages;

import javafx.scene.layout.BorderPane;

/**
 * Creates an empty DockItem container
 */
public class EmptyDockItem extends DockItem {
  
  public EmptyDockItem() {
    this(Messages.get("LBL_EMPTY"));
  }

  public EmptyDockItem(String title) {
    super(title, new BorderPane());
  }
}
