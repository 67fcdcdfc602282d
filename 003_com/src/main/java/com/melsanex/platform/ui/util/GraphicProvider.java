/*
 * Supplies the JavaFX node that a list cell shows as the graphic for an item.
 */
package com.melsanex.platform.ui.util;

import javafx.scene.Node;

public interface GraphicProvider
{
  Node asGraphic(Object item);
}
