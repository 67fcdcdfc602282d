/*
 * Gives the graphic node that TextAndGraphicListCell shows for a non-empty item.
 */
package app.ui3;

import javafx.scene.Node;

public interface GraphicProvider {
  Node asGraphic(Object item);
}
