/*
 * Single-method callback that hands a JavaFX color to a listener.
 */
package com.melsanex.platform.ui.util;

import javafx.scene.paint.Color;

public interface ColorListener {
  public void onColor(Color color);
}
