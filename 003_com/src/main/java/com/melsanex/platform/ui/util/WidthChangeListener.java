/*
 * Callback that receives the width picked in LineWidthMenu.
 */
package com.melsanex.platform.ui.util;

public interface WidthChangeListener {
  public void onWidth(float width);
}
