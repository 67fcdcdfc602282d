/*
 * A context menu offering thirteen width presets from 0.25 to 10. It checks the preset equal to
 * the current width and reports each pick to the WidthChangeListener as a float.
 */
package com.melsanex.platform.ui.util;

import static java.lang.Math.abs;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.FloatProperty;
import javafx.beans.property.SimpleFloatProperty;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;

public class LineWidthMenu extends ContextMenu {
  private FloatProperty widthProperty = new SimpleFloatProperty();

  public LineWidthMenu(float width, WidthChangeListener listener) {
    List items = new ArrayList<>();
    items.add(createMenuItem(0.25f, width));
    items.add(createMenuItem(0.5f, width));
    items.add(createMenuItem(0.75f, width));
    items.add(createMenuItem(1f, width));
    items.add(createMenuItem(1.25f, width));
    items.add(createMenuItem(1.5f, width));
    items.add(createMenuItem(2f, width));
    items.add(createMenuItem(3f, width));
    items.add(createMenuItem(4f, width));
    items.add(createMenuItem(5f, width));
    items.add(createMenuItem(6f, width));
    items.add(createMenuItem(8f, width));
    items.add(createMenuItem(10f, width));
    this.getItems().setAll(items);
    // The property starts at 0 and every preset is above 0, so the first pick always notifies.
    // Picking the same width again does not.
    widthProperty.addListener((ob, o, n) -> listener.onWidth(((Number)n).floatValue()));
  }

  private CheckMenuItem createMenuItem(float width, float current) {
    float absWidth = abs(width);
    CheckMenuItem item = new CheckMenuItem(absWidth+"", new LineWidthMenuGraphic(absWidth, 70));
    item.setMnemonicParsing(false);
    item.setOnAction(e -> widthProperty.set(absWidth));
    item.setUserData(absWidth);
    // Uses exact float equality, so a current width of 1.3 leaves every item unchecked.
    item.setSelected(width == current);
    return item;
  }
}
