/*
 * Keeps one font family choice in step with the font setting of the currently watched chart items.
 * A PaletteBinding calls refreshFromSettings on the FX thread when the watched items change, and
 * that method reads the family from the first item with a font setting. A user selection goes
 * through the value listener, which writes the new family into every watched item. The updating
 * flag keeps the two directions apart, so a refresh never writes back.
 */
package com.melsanex.platform.ui.util;

import chart.actions.ChartActions;
import chart.drawings.ChartAnnotation;

import app.info.FontColorValue;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.SettingsBase;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.scene.control.ComboBox;

/** Combo box for selecting the font family of the watched items */
public class FontFamilyComboBox extends ComboBox implements Refreshable {

  private PaletteBinding watcher;
  private boolean updating = false;

  public FontFamilyComboBox(ObjectProperty watchedItems) {

    // A short preferred list comes first; it is replaced on Windows and then on Linux. All
    // installed JavaFX families are appended after it, and the first entry becomes the initial
    // value.
    String[] fonts = { "Arial", "Arial Narrow", "Calibri", "Courier New", "Dialog", "Times New Roman", "Tahoma", "Verdana", "Serif", "Segoe UI" };
    if (CommonUtil.isWindows())
      fonts = new String[] { "Arial", "Calibri", "Courier New", "Dialog", "Times New Roman", "Tahoma", "Verdana", "Serif", "Segoe UI" };
    if (CommonUtil.isLinux())
      fonts = new String[] { "SansSerif", "Serif" };
    List<String> familyList = new ArrayList<>();
    for(String s : fonts) familyList.add(s);
    familyList.addAll(javafx.scene.text.Font.getFamilies());
    getItems().setAll(familyList);
    setMaxWidth(110);

    setValue(familyList.get(0));
    watcher = new PaletteBinding(watchedItems, () -> UIUtil.runOnFxThread(() -> refreshFromSettings()));
    valueProperty().addListener((o, old, val) -> {
      // Ignored while refreshFromSettings sets the value, so reading the items never rewrites
      // their fonts.
      if (updating) return;
      ChartActions.applyActionToItems(watcher.getItems(), item -> {
        String newFamily = (String)getValue();
        SettingsBase settings = item.getFigure().getSettings();
        if (!settings.has("font")) return;
        FontColorValue val1 = (FontColorValue)settings.get("font");
        Font oldFont = val1.getFont();
        // Only the family attribute changes, so the fractional size and the other attributes stay.
        settings.set("font", val1.withFont(oldFont.deriveFont(java.util.Collections.singletonMap(java.awt.font.TextAttribute.FAMILY, newFamily))));
      });
    });
  }

  @Override
  public void destroy() {
    watcher.destroy();
  }

  private void refreshFromSettings() {
    // Returns early if the binding field has not been assigned yet.
    if (watcher == null) return;
    updating = true;
    try {
      List<ChartAnnotation> items = watcher.getItems();
      String family = (String)getValue();
      // An empty item list disables the box and leaves its value as it was. Otherwise the box is
      // disabled only if no item has a figure with a font setting.
      if (!CommonUtil.isEmpty(items)) {
        boolean disable = true;
        for(ChartAnnotation item : items) {
          if (item.getFigure() == null)
            continue;
          SettingsBase settings = item.getFigure().getSettings();
          if (!settings.has("font")) continue;
          disable = false;
          FontColorValue val = (FontColorValue)settings.get("font");
          family = UIUtil.getFontFamily(val.getFont());
          break;
        }
        setDisable(disable);
        setValue(family);
      } else {
        setDisable(true);
      }
    } finally {
      // Reset in finally so that a failed read does not leave later user selections ignored.
      updating = false;
    }
  }
}
