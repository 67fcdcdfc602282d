/*
 * Single-method callback that receives a JavaFX mouse event.
 */
package com.melsanex.platform.ui.util;

import javafx.scene.input.MouseEvent;

public interface MouseEventHandler {
  public void onMouse(MouseEvent e);
}
