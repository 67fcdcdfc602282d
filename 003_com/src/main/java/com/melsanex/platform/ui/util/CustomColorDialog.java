/*
 * Dialog that places a color area and a hue slider side by side, both constructed with a reference
 * to this dialog. colorProp holds the color being edited and starts white. resultColorProp holds
 * the outcome exposed to callers and starts transparent. Escape closes the dialog. The static
 * helpers clamp values to 0..1, build the hue gradient and turn 0..1 channels into 0..255.
 */
package com.melsanex.platform.ui.util;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.EventHandler;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Stop;
import javafx.stage.Window;

public class CustomColorDialog extends FormDialog implements Refreshable {
  ColorArea colorArea;
  private HueSlider hueSlider;
  ObjectProperty colorProp = new SimpleObjectProperty(Color.WHITE);
  ObjectProperty resultColorProp = new SimpleObjectProperty(Color.TRANSPARENT);
  TextField hexField = null;

  public CustomColorDialog(Window parent) {
    super(parent, false);
    setTitle(localize("TITLE_CUSTOM_COLOR"));
    colorArea = new ColorArea(this);
    hueSlider = new HueSlider(this);
    HBox.setHgrow(hueSlider, Priority.ALWAYS);
    HBox hbox = new HBox();
    hbox.getStyleClass().add("custom-color-dialog");
    hbox.getChildren().addAll(colorArea, hueSlider);
    setCenter2(hbox);
    addEventHandler(KeyEvent.ANY, keyHandler);
    // The color area is refreshed only once both controls exist and are in the layout.
    colorArea.refresh();
  }

  public void setColor(Color color) {
    this.colorProp.set(color);
  }

  public Color getColor() {
    return (Color)colorProp.get();
  }

  public ObjectProperty resultColorProperty() {
    return resultColorProp;
  }

  public void setResultColor(Color color) {
    resultColorProp.set(color);
  }

  public Color getResultColor() {
    return (Color)resultColorProp.get();
  }

  private EventHandler keyHandler = keyEvent -> {
    switch (((KeyEvent)keyEvent).getCode()) {
      case ESCAPE:
        close();
        break;
    }
  };

  static double clamp(double value) {
    return value < 0 ? 0 : (value > 1 ? 1 : value);
  }

  static LinearGradient hueGradient() {
    Stop[] stops = new Stop[255];
    for (int y = 0; y < 255; y++) {
      // Offsets fall from 1 toward 0 as hue rises, and the gradient runs from offset 0 at the
      // bottom to 1 at the top. So y 0 puts hue 0 at the top, and y 254 puts hue 358 at offset
      // about 0.004, near the bottom.
      double offset = 1.0 - (1.0 / 255) * y;
      Color color = Color.hsb((int)((y / 255.0) * 360.0), 1.0, 1.0);
      stops[y] = new Stop(offset, color);
    }
    return new LinearGradient(0, 1, 0, 0, true, CycleMethod.NO_CYCLE, stops);
  }

  static int toComponent(double value) {
    // Rounds to the nearest 0..255 value: 0.5 gives 128 and 1.0 gives 255.
    return (int)((value * 255) + 0.5);
  }
}
