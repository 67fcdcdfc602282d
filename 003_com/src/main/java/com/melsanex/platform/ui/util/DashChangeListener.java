/*
 * Callback that receives the dash pattern picked in LineDashMenu.
 */
package com.melsanex.platform.ui.util;

public interface DashChangeListener {
  public void onDash(float[] dash);
}
