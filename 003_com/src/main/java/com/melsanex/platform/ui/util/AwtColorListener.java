/*
 * Single-method callback that hands an AWT color to a listener.
 */
package com.melsanex.platform.ui.util;

import java.awt.Color;

public interface AwtColorListener {
  public void onColor(Color color);
}
