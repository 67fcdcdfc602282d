package app.study;

import com.melsanex.platform.ui.util.Refreshable;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * Builds the parts of a study's quick settings popup (rows of controls, the label column, the
 * button row and the box around the form) the way the platform's panels build them.
 */
class PanelAdapter implements Refreshable {
  /**
   * The wrapper argument is ignored.
   */
  PanelAdapter(StudyWrapper2 wrapper) {}

  /** The controls of one form row side by side (settings the study aligns on one line). */
  Node wrapRow(List line) {
    return createNodeRow((Node[]) line.toArray(new Node[0]));
  }

  /** What stands in the label column of a row that shows no label: the text as it is. */
  Label createPlaceholder(String text) {
    return createValue(text);
  }

  /** The box that holds the popup's form. */
  VBox createPopupBox(GridPane grid) {
    return createVBox(grid);
  }

  /** The row of the popup's buttons, at its right. */
  HBox createButtonRow(Button... buttons) {
    return createHBox(Pos.CENTER_RIGHT, buttons);
  }
}
