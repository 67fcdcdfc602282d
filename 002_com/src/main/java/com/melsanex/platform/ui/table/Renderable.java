package com.melsanex.platform.ui.table;

import app.ui3.InputHandler;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;

import javafx.beans.property.ObjectProperty;

/**
 * Something that can be sized and painted on an FXGraphics2D, with optional hooks that all default
 * to no behaviour.
 */
public interface Renderable
{
  default boolean isDestroyed() { return false; }
  
  /**
   * -1 is the default layer for objects that don't override it.
   */
  default int getLayer() { return -1; }  // Default layer
  
  void setSize(double width, double height);
  
  void paint(FXGraphics2D g);
  
  /**
   * Does nothing by default
   */
  default void onClose() {};
  
  /**
   * Return the tooltip to use for this object. Return null for no tooltip
   * @return tooltip or null
   */
  default InputHandler getTooltip()
  {
    return null;
  }
  
  /**
   * For objects that wish to hook double-clicks or selection.  
   * @return null or JavaFX property event
   */
  default ObjectProperty getValueProperty()
  {
    return null;
  }
  
  /**
   * Current dark/light mode.  Applications may override this if needed.
   * @return true if in dark mode.
   */
  default boolean isDarkMode()
  {
    return UIUtil.darkMode;
  }
}
