/*
 * Callback run on mouse release with the event and the button.
 */
package com.melsanex.platform.ui.draw.graph;

import javafx.scene.input.MouseEvent;

public interface ButtonListener {
  void onReleased(MouseEvent e, ChartButton b);
}
