/*
 * A context menu offering the same nine dash presets as LineDashButton. It checks the preset that
 * equal() matches to the given dash and reports each pick to the DashChangeListener through a
 * property change.
 */
package com.melsanex.platform.ui.util;

import static com.melsanex.common.CommonUtil.equal;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;

public class LineDashMenu extends ContextMenu {
  private ObjectProperty dashProperty = new SimpleObjectProperty();

  public LineDashMenu(float[] dash, DashChangeListener listener) {
    // Set before the listener is attached, so the initial value is never reported.
    dashProperty.set(dash);
    List items = new ArrayList<>();
    items.add(createMenuItem(null, dash));
    items.add(createMenuItem(new float[] {3, 3}, dash));
    items.add(createMenuItem(new float[] {4, 4}, dash));
    items.add(createMenuItem(new float[] {4, 2}, dash));
    items.add(createMenuItem(new float[] {17, 8}, dash));
    items.add(createMenuItem(new float[] {9, 4}, dash));
    items.add(createMenuItem(new float[] {9, 4, 2, 4}, dash));
    items.add(createMenuItem(new float[] {9, 4, 2, 4, 2, 4}, dash));
    items.add(createMenuItem(new float[] {21, 4, 4, 4}, dash));
    this.getItems().setAll(items);
    // The property fires only on a real change, and arrays compare by identity. Picking a preset
    // therefore notifies even if it matches the initial pattern, because the preset is a separate
    // array. Picking solid when the initial dash was null does not notify, and neither does
    // picking the same item twice.
    dashProperty.addListener((ChangeListener) (ob, o, n) -> listener.onDash((float[])n));
  }

  private CheckMenuItem createMenuItem(float[] dash, float[] current) {
    CheckMenuItem item = new CheckMenuItem("", new LineDashMenuGraphic(this, dash, 70));
    item.setMnemonicParsing(false);
    item.setOnAction(e -> dashProperty.set(dash));
    item.setUserData(dash);
    if (equal(dash, current))
      item.setSelected(true);
    return item;
  }
}
