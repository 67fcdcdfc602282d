/*
 * Close button for a dock tab. It shows a blank graphic until its tab is selected or armed, then
 * the close icon, and an orange close icon while hovered. Listeners on the selected, armed and
 * hover properties each rerun updateGraphic, which picks one of three cached graphic nodes. The
 * nodes are built lazily from two shapes shared by every instance, and all three are dropped when
 * the global icon size maps to a different button size.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.ScalableGraphic;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.paint.Color;

public class TabButton extends Button {
  private static ScalableGraphic closeIcon = new ScalableGraphic("M 1.484 0.4414 C 1.237 0.4414 0.9895 0.5476 0.7773 0.7598 C 0.3531 1.184 0.3531 1.75 0.7773 2.174 L 3.605 5.004 L 0.7773 7.832 C 0.3531 8.256 0.3531 8.822 0.7773 9.246 C 1.202 9.67 1.767 9.67 2.191 9.246 L 5.02 6.418 L 7.85 9.246 C 8.274 9.67 8.839 9.67 9.264 9.246 C 9.688 8.822 9.688 8.256 9.264 7.832 L 6.434 5.004 L 9.264 2.174 C 9.688 1.75 9.688 1.184 9.264 0.7598 C 8.839 0.3355 8.274 0.3355 7.85 0.7598 L 5.02 3.59 L 2.191 0.7598 C 1.979 0.5476 1.732 0.4414 1.484 0.4414 z ", 10, 10);
  private static ScalableGraphic blankIcon = new ScalableGraphic("", 10, 10);
  private Node hoverGraphic;
  private Node normalGraphic;
  private Node emptyGraphic;
  /**
   * Button icon size the cached nodes were built for; -1 matches no mapped size, so the first
   * request always builds.
   */
  private int iconSize = -1;
  private BooleanProperty selected = new SimpleBooleanProperty(false);
  /**
   * Set by the owning tab through tabArmedProperty or rolloverProperty, which return this same
   * property, to show the icon without selection.
   */
  private BooleanProperty armed = new SimpleBooleanProperty(false);

  public TabButton() {
    this.getStyleClass().add("close-button");
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    selected.addListener((ChangeListener<Boolean>)(ov, t, selected) -> {
      updateGraphic();
    });
    armed.addListener((ChangeListener<Boolean>)(ov, t, selected) -> {
      updateGraphic();
    });
    hoverProperty().addListener((ChangeListener<Boolean>)(ov, t, selected) -> {
      updateGraphic();
    });
    // Starts blank, matching the unselected, unarmed, unhovered state.
    setGraphic(blankIcon.toNode(currentIconSize()));
    closeIcon.setName("BTN;CLOSE");
    blankIcon.setName("BTN;EMPTY");
  }

  public void setSelected(boolean value) {
    selected.set(value);
  }

  public boolean isSelected() {
    return selected.get();
  }

  public BooleanProperty selectedProperty() {
    return selected;
  }

  public BooleanProperty tabArmedProperty() {
    return armed;
  }

  /** The same state as {@link #tabArmedProperty()}: the tab is rolled over, so the icon shows. */
  public BooleanProperty rolloverProperty() {
    return armed;
  }

  private void updateGraphic() {
    // Hover wins: a hovered button shows the orange icon even when unselected; selected or armed
    // shows the plain icon; otherwise it is blank.
    setGraphic(hoverProperty().get() ? getHoverGraphic() : isSelected() || armed.get() ? getNormalGraphic() : getEmptyGraphic());
  }

  private Node getNormalGraphic() {
    // A size change discards all three cached nodes, not just this one, so every state is rebuilt
    // at the new size.
    if (iconSize != currentIconSize()) {
      emptyGraphic = hoverGraphic = normalGraphic = null;
    }
    if (normalGraphic != null) return normalGraphic;
    iconSize = currentIconSize();
    return normalGraphic = closeIcon.toNode(currentIconSize());
  }

  private Node getHoverGraphic() {
    if (iconSize != currentIconSize()) {
      emptyGraphic = hoverGraphic = normalGraphic = null;
    }
    if (hoverGraphic != null) return hoverGraphic;
    iconSize = currentIconSize();
    return hoverGraphic = closeIcon.toNode(currentIconSize(), Color.ORANGE);
  }

  private Node getEmptyGraphic() {
    if (iconSize != currentIconSize()) {
      emptyGraphic = hoverGraphic = normalGraphic = null;
    }
    if (emptyGraphic != null) return emptyGraphic;
    iconSize = currentIconSize();
    return emptyGraphic = blankIcon.toNode(currentIconSize());
  }

  private int currentIconSize() {
    // Maps the global icon size to a smaller button icon, e.g. 24 gives 16; 16 and any unlisted
    // size give 10.
    switch (UIUtil.getIconSize()) {
    case 16: return 10;
    case 20: return 12;
    case 24: return 16;
    case 28: return 18;
    case 32: return 20;
    default: return 10;
    }
  }
}
