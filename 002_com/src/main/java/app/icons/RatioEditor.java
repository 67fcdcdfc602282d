/*
 * Builds and shows a popup form for editing one LabelStyle: a percent spinner, a use-defaults
 * check box and, while that box is cleared, controls for outline, line and text style. Every
 * control writes a new LabelStyle into the shared property through the with... copy methods, so
 * the owner of the property sees each edit at once. If an add callback is set before showAt, the
 * popup shows Add and Cancel; otherwise it shows Delete and Close. It closes on Escape, Enter or
 * Space, or on a mouse press on either anchor node.
 */
package app.icons;

import app.settings.ui.FontEditor;
import app.settings.ui.LineSettingControl;
import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.platform.ui.util.ThemedStage;

import settings.FontSetting;
import settings.LabelStyle;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.Enums.TextOutline;
import com.melsanex.platform.sdk.common.LineInfo;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class RatioEditor implements Refreshable {
  RatioCallback onDelete, onAdd;
  /**
   * Both nodes receive the closing press handler; nodeA also gets focus back when the popup
   * closes.
   */
  Node nodeA, nodeB;
  ObjectProperty<LabelStyle> valueProperty;
  RatioSet ratios;
  Spinner ratioSpinner;
  Button addButton;

  
  public RatioEditor(Node node1, Node node2, ObjectProperty<LabelStyle> value, RatioSet ratios) {
    this.nodeA = node1;
    this.nodeB = node2;
    // With no property given, the editor starts from a new style whose value is 0.0.
    this.valueProperty = value != null ? value : new SimpleObjectProperty(new LabelStyle(0.0));
    this.ratios = ratios;
  }

  public void setOnDelete(RatioCallback target) { this.onDelete = target; }
  public void setOnAdd(RatioCallback target) { this.onAdd = target; }

  public LabelStyle getValue() { 
    return valueProperty.get(); 
  }

  @Override
  public void refresh() {
    // Does nothing unless showAt has created an Add button, which happens only when onAdd is set.
    if (addButton != null) {
      // Converts the spinner percent to the stored fraction and disables Add if the set already
      // holds it; for example, 61.8 becomes 0.618 and matches an item of 0.618. The comparison
      // uses exact double equality, so both sides must be rounded the same way.
      double ratio = Util.roundDouble((double)ratioSpinner.getValue() / 100, 4);
      boolean disabled = false;
      for (LabelStyle l : ratios.getItems()) {
        if (l.getValue() == ratio) {
          disabled = true;
          break;
        }
      }
      addButton.setDisable(disabled);
    }
  }

  public void showAt(double x, double y) {
    GridPane grid = createGrid();
    ThemedStage stage = (ThemedStage)UIUtil.getActiveStage();
    VBox root = createPopup(grid);
    root.setStyle(
      "-fx-background-color: -fx-inner-border, -fx-body-color;\n" + 
      "-fx-background-insets: 0, 1;\n" + 
      "-fx-background-radius: 3, 2;\n" + 
      "-fx-padding: 10 5 8 5;\n" + 
      "-fx-effect: dropshadow( gaussian , rgba(0,0,0,0.2) ,12, 0.0 ,8 ,8);"
    );          
    CloseHandler action = new CloseHandler(this);          
    // Closing hides the node pane, unregisters both press handlers and returns focus to nodeA, all
    // queued through UIUtil.runLater.
    Runnable close = () -> {
      UIUtil.runLater(() -> {
        stage.hideNodePane();
        nodeA.removeEventHandler(MouseEvent.MOUSE_PRESSED, action);
        nodeB.removeEventHandler(MouseEvent.MOUSE_PRESSED, action);
        nodeA.requestFocus();
      });
    };
    // The handler needs this runnable before it is registered below, because a press calls
    // action.run().
    action.action = close;
    LabelStyle item = getValue();
    // The spinner works in percent, from -9999 to 9999 in steps of 0.01, while the style stores
    // the fraction.
    ratioSpinner = createSpinner(item.getValue() * 100, -9999, 9999, .01);
    ratioSpinner.valueProperty().addListener((obs, oldVal, newVal) -> {
      double d = Util.toDouble((Double)newVal);
      LabelStyle style = getValue();
      // For example, 61.8 in the spinner is stored as 0.618, rounded to four places.
      d = Util.roundDouble(d/100, 4);
      valueProperty.set(style.withValue(d));
      refresh();
    });
    // Any typed key except Escape commits the editor text, so the value listener above fires while
    // the user types.
    ratioSpinner.getEditor().setOnKeyTyped(event -> {
      KeyCode code = event.getCode();
      if (Util.in(code, KeyCode.ESCAPE));
      else ratioSpinner.commitValue();
    });

    // Checked means compact, and the cell renderer then ignores the item's own outline, line and
    // font.
    CheckBox useDefaults = createCheckBox("LBL_USE_DEFAULTS", item.isCompact());
    useDefaults.selectedProperty().addListener((obs, oldVal, newVal) -> {
      valueProperty.set(getValue().withCompact(newVal));
    });
    TextOutline textOutline = item.getOutline();
    // Where the item has no outline, line or enabled marker, the controls start from the set's
    // defaults, which is what the renderer would draw.
    if (textOutline == null) textOutline = ratios.getDefaultOutline();
    ComboBox textOutlineCombo = createComboBox(
        new TextOutline[] {TextOutline.NONE, TextOutline.RECTANGLE, TextOutline.ROUNDED}, textOutline);
    textOutlineCombo.valueProperty().addListener((obs, oldVal, newVal) -> {
      valueProperty.set(getValue().withOutline((TextOutline)newVal));
    });

    LineInfo lineInfo = item.getLineInfo();
    if (lineInfo == null) lineInfo = ratios.getDefaultLineInfo();
    LineSettingControl lineInfoControl = new LineSettingControl(lineInfo);
    lineInfoControl.infoProperty().addListener((obs, oldVal, newVal) -> {
      valueProperty.set(getValue().withLineInfo((LineInfo)newVal));
    });
      
    FontSetting marker = item.getMarker();
    if (marker == null || !marker.isEnabled()) marker = ratios.getDefaultMarker();
    FontEditor fontEditor = new FontEditor(marker, true, true, true);
    fontEditor.valueProperty().addListener((obs, oldval, newval) -> {
      valueProperty.set(getValue().withMarker((FontSetting)newval));
    });
    
    HBox buttons;
    if (onAdd != null) {
      addButton = createButton("BTN_ADD", Icon.PLUS, event -> { 
        // Closes the popup first, then hands the current style to the callback.
        close.run();
        if (onAdd != null) onAdd.run(getValue());
      });
      buttons = createHBox(
        addButton,
        createPlainButton("BTN_CANCEL", event -> { close.run(); })
      );
    } else {
      buttons = createHBox(
        createButton("BTN_DELETE", Icon.DELETE, event -> { 
          close.run();
          if (onDelete != null) onDelete.run(getValue());
        }),
        createPlainButton("BTN_CLOSE", event -> { close.run(); })
      );
    }
    // Clears and refills the grid so the three style rows appear only while use-defaults is
    // cleared; it also reruns refresh to update the Add button.
    Runnable rebuild = () -> {
      int row = 0;
      grid.getChildren().clear();
      Label label = createLabel("LBL_RATIO");
      GridPane.setMargin(label, createInsets(0, 8, 0, 8));
      grid.setMinWidth(250);
      grid.addRow(row++, label, createHBox(ratioSpinner, createPlainLabel("%")));
      grid.add(useDefaults, 1, row++);
      if (!useDefaults.isSelected()) {
        grid.addRow(row++, createLabel("LBL_OUTLINE"), textOutlineCombo);
        grid.addRow(row++, createLabel("LBL_LINE"), lineInfoControl);
        grid.addRow(row++, createLabel("LBL_TEXT_STYLE"), fontEditor);
      }
      GridPane.setMargin(buttons, createInsets(5, 0, 0, 0));
      grid.addRow(row++, createPlainLabel(""), buttons);
      refresh();
    };
    useDefaults.selectedProperty().addListener((prop, oldval, newval) -> rebuild.run());
    rebuild.run();
    root.addEventHandler(KeyEvent.KEY_RELEASED, event -> {
      KeyCode code = event.getCode();
      if (Util.in(code, KeyCode.ESCAPE, KeyCode.ENTER, KeyCode.SPACE)) {
        close.run();
      }
    });
    nodeA.addEventHandler(MouseEvent.MOUSE_PRESSED, action);
    nodeB.addEventHandler(MouseEvent.MOUSE_PRESSED, action);    
    // Hides any node that is already shown, then shows this popup slightly up and left of the
    // requested point.
    stage.hideNodePane();
    stage.showNodeAt(root, x - 10, y-2);
    // Focus and select-all run 50 ms later, so the first typed digits replace the current value.
    UIUtil.runDelayed(() -> {
      ratioSpinner.getEditor().requestFocus();
      ratioSpinner.getEditor().selectAll();
    }, 50);
  }
}
