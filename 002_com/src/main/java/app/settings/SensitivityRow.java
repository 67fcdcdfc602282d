/*
 * A labelled slider row for one wheel sensitivity, ranging from 0.25 to 15 in quarter steps, with
 * a label showing the current value. MouseOptionsPage reads the slider field directly to disable
 * it and calls getSensitivity when applying.
 */
package app.settings;

import com.melsanex.common.Util;

import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

class SensitivityRow extends HBox
{
  Slider slider;
  Label valueLabel;

  SensitivityRow(MouseOptionsPage p, double sens) {
    setSpacing(5);
    setAlignment(Pos.CENTER_LEFT);
    int width = 200;
    slider = new Slider(0.25, 15, sens);
    slider.setMinWidth(width);
    slider.setPrefWidth(width);
    slider.setBlockIncrement(0.25);
    slider.setMajorTickUnit(0.25);
    slider.setMinorTickCount(0);
    slider.setShowTickLabels(false);
    slider.setSnapToTicks(true);
    valueLabel = new Label(Util.formatDouble(slider.getValue(), 0.25));
    valueLabel.getStyleClass().add("label-normal");
    GridPane.setHalignment(valueLabel, HPos.LEFT);
    // Snap the value to quarter steps and show it in the label
    slider.valueProperty().addListener((o, oldVal, newVal)-> {
      double v = Util.round(newVal.doubleValue(), 0.25);
      // Setting the rounded value fires this listener again, but rounding that value gives the
      // same number, so the property stops changing and no further call follows.
      slider.setValue(v);
      valueLabel.setText(Util.formatDouble(v, 0.25));
    });
    getChildren().setAll(p.createLabel("LBL_SENSITIVITY"), slider, valueLabel);

  }

  double getSensitivity() {return slider.getValue();}
}
