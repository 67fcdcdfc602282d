/*
 * A menu button for choosing one of twenty line widths from 0.25 to 24, showing the width as a
 * sample line and as text. Standalone, the width property refreshes that label and the check
 * marks. With colorItems, a PaletteBinding supplies target entries: a new width is written into
 * each target's "line" setting, and updateFromSettings reads it back from the first target that
 * has one. The updating flag stops that read-back from being applied to the targets again.
 */
package com.melsanex.platform.ui.util;

import static com.melsanex.common.CommonUtil.isEmpty;
import static com.melsanex.common.CommonUtil.toFloat;
import static java.lang.Math.abs;

import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SeriesInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.util.ActionTools.ChartActions;
import com.melsanex.platform.ui.util.ColorPalette.ColorEntry;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.FloatProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleFloatProperty;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.MenuButton;

public class LineWidthButton extends MenuButton implements Refreshable {
  private FloatProperty widthProperty = new SimpleFloatProperty();
  private PaletteBinding binder;
  // set while the width is read back from the targets, so it is not applied to them again
  private boolean updating=false;

  /**
   * The label listener from this(false) fires only when the width differs from the default 0, so
   * updateLabel is also called here to cover a width of 0.
   */
  public LineWidthButton(float width) {
    this(false);
    setLineWidth(width);
    updateLabel();
  }

  public LineWidthButton(boolean useExternalProperty) {
    menuItems.add(createMenuItem(0.25f));
    menuItems.add(createMenuItem(0.5f));
    menuItems.add(createMenuItem(0.75f));
    menuItems.add(createMenuItem(1f));
    menuItems.add(createMenuItem(1.25f));
    menuItems.add(createMenuItem(1.5f));
    menuItems.add(createMenuItem(2f));
    menuItems.add(createMenuItem(3f));
    menuItems.add(createMenuItem(4f));
    menuItems.add(createMenuItem(5f));
    menuItems.add(createMenuItem(6f));
    menuItems.add(createMenuItem(8f));
    menuItems.add(createMenuItem(10f));
    menuItems.add(createMenuItem(12f));
    menuItems.add(createMenuItem(14f));
    menuItems.add(createMenuItem(16f));
    menuItems.add(createMenuItem(18f));
    menuItems.add(createMenuItem(20f));
    menuItems.add(createMenuItem(22f));
    menuItems.add(createMenuItem(24f));
    getItems().setAll(menuItems);
    setGraphic(Icon.LINE_WIDTH.getIconFX());

    // With an external property the button keeps the LINE_WIDTH icon and has no label text.
    if (!useExternalProperty) {
      widthProperty.addListener((ob, o, n) -> updateLabel());
    }
    getStyleClass().add("label-small");
    setFocusTraversable(false);
  }

  public LineWidthButton(ObjectProperty colorItems) {
    this(true);
    // The callback re-reads the width from the targets whenever the binding asks for it.
    binder = new PaletteBinding(colorItems, () -> updateFromSettings());
    lineWidthProperty().addListener((ob, o, n) -> {
      if (updating) return;
      updateSelection();
      // Writes the new width into each target through applyWidthTo.
      ChartActions.applyActionToItems(binder.getTargets(), item -> applyWidthTo(item));
    });
  }

  public float getLineWidth() { return widthProperty.get(); }

  public void setLineWidth(float width) { widthProperty.set(width); }

  public FloatProperty lineWidthProperty() { return widthProperty; }

  private List menuItems = new ArrayList<>();

  private void updateLabel() {
    // A negative width is shown as its absolute value, so -2 displays as "2.0".
    float width = abs(getLineWidth());
    setGraphic(new LineWidthGraphic(this, width, 25));
    setText(width+"");
    updateSelection();
  }

  private void updateSelection() {
    float width = getLineWidth();
    // A width of zero or less checks the 1.0 item. For example, 0 or -3 both select 1.0.
    if (width <= 0) width = 1;
    for(Object o : menuItems) {
      CheckMenuItem mi = (CheckMenuItem)o;
      // Uses exact float equality, so a width such as 1.3 leaves every item unchecked.
      mi.setSelected(toFloat(mi.getUserData()) == width);
    }
  }

  private CheckMenuItem createMenuItem(float width) {
    // Every preset is positive, so abs leaves it unchanged. The item's text comes from float
    // concatenation, so 2f shows as "2.0".
    float absWidth = abs(width);
    CheckMenuItem item = new CheckMenuItem(absWidth+"", new LineWidthGraphic(this, absWidth, 70));
    item.getStyleClass().add("custom-check-menu-item");
    item.setMnemonicParsing(false);
    item.setOnAction(e -> setLineWidth(absWidth));
    item.setUserData(absWidth);
    return item;
  }

  private void applyWidthTo(ColorEntry item) {
    SettingsBase settings = item.getSettingsItem().getSettings();
    if (!settings.has("line")) return;
    // Replaces the "line" setting with a copy that carries the button's current width.
    settings.set("line", ((LineInfo)settings.get("line")).withWidth(getLineWidth()));
  }

  /**
   * The first target with a "line" setting decides the result, using a LineInfo's width or a
   * SeriesInfo's stroke width. If no target has one, or there are no targets, the button is
   * disabled and keeps its width. setLineWidth does not reapply the width to the targets here
   * because updating is set.
   */
  private void updateFromSettings() {
    if (binder == null) return;
    updating = true;
    try {
      List<ColorEntry> targets = binder.getTargets();
      if (!isEmpty(targets)) {
        boolean disabled = true;
        float width = getLineWidth();
        for (ColorEntry target : targets) {
          SettingsBase settings = target.getSettingsItem().getSettings();
          if (!settings.has("line")) continue;
          disabled = false;
          Object line = settings.get("line");
          if (line instanceof LineInfo) width = ((LineInfo)line).getWidth();
          else if (line instanceof SeriesInfo) width = ((SeriesInfo)line).getStrokeWidth();
          break;
        }
        setDisable(disabled);
        setLineWidth(width);
        updateSelection();
      }
      else setDisable(true);
    }
    finally {
      updating = false;
    }
  }
}
