package com.melsanex.platform.ui.econcalendar;

import javafx.scene.Node;
import javafx.scene.control.ChoiceBox;

/**
 * A ChoiceBox whose preferred width is its label plus its open button plus its insets, once the skin's parts exist.
 */
class EconDropdown extends ChoiceBox {

  @Override
  protected double computePrefWidth(double height) {
    // These nodes exist only after the skin is built, so lookup can return null early on.
    final Node label = lookup(".label");
    final Node arrows = lookup(".open-button");
    if (label == null || arrows == null) {
      // skin parts not there yet
      return super.computePrefWidth(height);
    }
    // The width follows the selected label, so the box resizes as the selection changes.
    return snappedLeftInset() + label.prefWidth(-1) + arrows.prefWidth(-1) + snappedRightInset();
  }
}
