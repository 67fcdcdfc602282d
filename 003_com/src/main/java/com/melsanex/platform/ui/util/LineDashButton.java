/*
 * A menu button for choosing one of nine line dash presets, where null means a solid line.
 * Standalone, the dash property drives the button graphic and the check marks. When built with
 * colorItems, a PaletteBinding supplies target entries: a chosen dash is written into each
 * target's "line" setting, and updateFromSettings reads the dash back from the first target that
 * has one. The updating flag stops that read-back from being written to the targets again.
 */
package com.melsanex.platform.ui.util;

import static com.melsanex.common.CommonUtil.equal;
import static com.melsanex.common.CommonUtil.isEmpty;

import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SeriesInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.util.ActionTools.ChartActions;
import com.melsanex.platform.ui.util.ColorPalette.ColorEntry;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;

public class LineDashButton extends MenuButton implements Refreshable {
  private ObjectProperty dashProperty = new SimpleObjectProperty();
  private PaletteBinding binder;
  // set while the dash is read back from the targets, so it is not applied to them again
  private boolean updating=false;

  /**
   * this(false) installs the graphic listener, so a non-null dash redraws through it. A null dash
   * fires no change because the property already holds null, so the graphic and selection are set
   * here explicitly.
   */
  public LineDashButton(float dash[]) {
    this(false);
    setDash(dash);
    if (dash == null) {
      setGraphic(new LineDashGraphic(this, null, 40));
      updateSelection();
    }
  }
  
  public LineDashButton(boolean useExternalProperty) {
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    menuItems.add(createMenuItem(null));
    menuItems.add(createMenuItem(new float[] {3, 3}));
    menuItems.add(createMenuItem(new float[] {4, 4}));
    menuItems.add(createMenuItem(new float[] {4, 2}));
    menuItems.add(createMenuItem(new float[] {17, 8}));
    menuItems.add(createMenuItem(new float[] {9, 4}));
    menuItems.add(createMenuItem(new float[] {9, 4, 2, 4}));
    menuItems.add(createMenuItem(new float[] {9, 4, 2, 4, 2, 4}));
    menuItems.add(createMenuItem(new float[] {21, 4, 4, 4}));
    getItems().setAll(menuItems);
    setGraphic(Icon.LINE_DASH.getIconFX());

    // With an external property the button keeps the LINE_DASH icon, and only the colorItems
    // constructor listens for changes.
    if (!useExternalProperty) {
      dashProperty.addListener((ChangeListener) (ob, o, n) -> {
        setGraphic(new LineDashGraphic(this, (float[])n, 40));
        updateSelection();
      });
    }
    setFocusTraversable(false);
  }

  public LineDashButton(ObjectProperty colorItems) {
    this(true);
    // The callback re-reads the dash from the targets whenever the binding asks for it.
    binder = new PaletteBinding(colorItems, () -> updateFromSettings());
    dashProperty().addListener((ChangeListener) (ob, o, n) -> {
      if (updating) return;
      updateSelection();
      // Writes the new dash into each target through applyDashTo.
      ChartActions.applyActionToItems(binder.getTargets(), item -> applyDashTo(item));
    });
    updateSelection();
  }

  @Override
  public void destroy() {
    if (binder != null)
      binder.destroy();
  }

  private void applyDashTo(ColorEntry item) {
    SettingsBase settings = item.getSettingsItem().getSettings();
    // Only a "line" that holds a LineInfo is changed; any other type there is left alone.
    if (!settings.has("line")) return;
    Object line = settings.get("line");
    if (!(line instanceof LineInfo)) return;
    settings.set("line", ((LineInfo)line).withDash(getDash()));
  }

  /**
   * Scans the targets in order, and the first target with a "line" setting decides the result. Its
   * dash is taken from a LineInfo or a SeriesInfo, and the button is enabled. If no target has a
   * "line", or the target list is empty, the button is disabled and the current dash stays.
   */
  private void updateFromSettings() {
    if (binder == null) return;
    updating = true;
    try {
      List<ColorEntry> targets = binder.getTargets();
      if (!isEmpty(targets)) {
        boolean disabled = true;
        float[] dash = getDash();
        for (ColorEntry target : targets) {
          SettingsBase settings = target.getSettingsItem().getSettings();
          if (!settings.has("line")) continue;
          disabled = false;
          Object line = settings.get("line");
          if (line instanceof LineInfo) dash = ((LineInfo)line).getDash();
          if (line instanceof SeriesInfo) dash = ((SeriesInfo)line).getDash();
          break;
        }
        setDisable(disabled);
        // This fires the dash listener, but because updating is set that listener returns at once,
        // so the selection is refreshed on the next line.
        setDash(dash);
        updateSelection();
      }
      else setDisable(true);
    }
    finally {
      updating = false;
    }
  }

  public float[] getDash() { return (float[])dashProperty.get(); }

  public void setDash(float[] dash) { dashProperty.set(dash); }

  public ObjectProperty dashProperty() { return dashProperty; }

  /**
   * Instance initializers run before any constructor body, so this list already exists when the
   * constructor fills it.
   */
  private List menuItems = new ArrayList<>();

  private CheckMenuItem createMenuItem(float[] dash) {
    // The item has no text, and its 70-pixel-wide sample line is its only visible content.
    CheckMenuItem item = new CheckMenuItem("", new LineDashGraphic(this, dash, 70));
    item.setMnemonicParsing(false);
    item.setOnAction(e -> setDash(dash));
    item.setUserData(dash);
    return item;
  }

  private void updateSelection() {
    float[] dash = getDash();
    for(Object o : menuItems) {
      CheckMenuItem mi = (CheckMenuItem)o;
      // Checks the item whose stored pattern equal() matches the current dash. The solid item
      // stores null.
      mi.setSelected(equal(dash, (float[])mi.getUserData()));
    }
  }
}
