/*
 * Edits a list of JavaFX colors as a stack of numbered rows, each with a color picker button and
 * add or delete buttons. The swatches list is the working model, and every add, remove or color
 * change goes back through it. syncColors publishes a new list to colorsProperty only when the
 * contents differ from the current value.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

/** Represents a property editor control for color lists */
public class ColorListEditor extends VBox implements Refreshable {
  private List swatches;
  private ObjectProperty colorsProperty = new SimpleObjectProperty();

  public ColorListEditor(List colors) {
    super(0);
    this.colorsProperty.set(colors);
    this.setStyle("-fx-background-color: -fx-box-border, -fx-control-inner-background; -fx-background-insets: 0, 1; -fx-padding: 1; -fx-border-width: 1; -fx-border-color: rgb(100, 100, 100);");
    swatches = new ArrayList();
    // Each picker reports its color changes through syncColors, so the property follows edits made
    // in any row.
    for (var color : colors) {
      final var button = new ColorPickerButton((Color)color);
      button.colorProperty().addListener((Observable, oldValue, newValue) -> syncColors());
      swatches.add(button);
    }
    rebuildRows();
  }

  public List getColors() {
    return (List)colorsProperty.get();
  }

  public ObjectProperty colorsProperty() {
    return colorsProperty;
  }

  /**
   * Rebuilds every row from scratch, so row numbers, button targets and striping stay in step with
   * swatches after an insert or a removal.
   */
  void rebuildRows() {
    var children = new ArrayList();
    int index = 1;
    for (var pb : (List<ColorPickerButton>)swatches) {
      final var num = createLabel(index + "", 35);
      num.setAlignment(Pos.CENTER_RIGHT);
      final var row = createHBox(8, pb);
      row.setPadding(createInsets(2, 5, 2, 5));
      // The captured 1-based row number is also the insert position, so the plus button on row 1
      // inserts at index 1, directly after the first swatch.
      final int i = index;
      // Rows get a delete button only when there are more than two swatches, so removal through
      // these buttons stops at two.
      if (swatches.size() <= 2)
        row.getChildren().add(new ToolBar(createButton(Enums.Icon.PLUS.createIcon(UIUtil.darkTheme ? Color.LIGHTGREEN : Color.GREEN), e -> addSwatch(i))));
      else
        row.getChildren().add(new ToolBar(createButton(Enums.Icon.DELETE.createIcon(Color.RED), e -> removeSwatch(pb)),
            createButton(Enums.Icon.PLUS.createIcon(UIUtil.darkTheme ? Color.LIGHTGREEN : Color.GREEN), e -> addSwatch(i))));
      children.add(row);
      // Row backgrounds alternate: even row numbers use the odd-cell style and odd numbers use the
      // plain one.
      row.setStyle("-fx-background-color: " + (index % 2 == 0 ? "-mw-table-cell-odd-bg" : "-mw-table-cell-bg"));
      index++;
    }
    this.getChildren().setAll(children);
  }

  private void addSwatch(int index) {
    final var pb = new ColorPickerButton();
    pb.colorProperty().addListener((Observable, oldValue, newValue) -> syncColors());
    // The new picker gets its listener before it is inserted. The rows are then rebuilt and the
    // property is synced, so the new entry shows up in the list at once.
    swatches.add(index, pb);
    rebuildRows();
    refreshLayout();
    syncColors();
  }

  private void removeSwatch(ColorPickerButton pb) {
    swatches.remove(pb);
    rebuildRows();
    refreshLayout();
    syncColors();
  }

  private void syncColors() {
    final var colors = new ArrayList();
    for (Object swatch : swatches) {
      colors.add(((ColorPickerButton)swatch).getColor2());
    }
    // Sets a fresh list instead of changing the old one, so listeners see a change; an equal list
    // is skipped.
    if (!CommonUtil.isSameList(colors, (List)colorsProperty.get()))
      colorsProperty.set(colors);
  }
}
