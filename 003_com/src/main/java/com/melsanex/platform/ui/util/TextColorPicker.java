/*
 * Edits the color part of the font setting of the watched chart items. onItemSelected writes the
 * picked color into an item's font value and keeps its font. onPaletteChanged reads the displayed
 * color back from the first item with a figure and a font setting, and disables the picker when no
 * item has one.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.TextStyle;

import app.info.FontColorValue;
import chart.drawings.ChartAnnotation;

import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.scene.paint.Color;

/** Specialized color picker for the text color of the watched items' font setting */
public class TextColorPicker extends ColorPickerButton {
  protected TextColorPicker(ObjectProperty watchedItems) {
    super(watchedItems, Enums.Icon.TEXT_COLOR);
  }

  @Override
  protected void onItemSelected(ChartAnnotation item) {
    if (item.getFigure() == null) return;
    SettingsBase settings = item.getFigure().getSettings();
    if (!settings.has("font")) return;
    FontColorValue val = (FontColorValue)settings.get("font");
    settings.set("font", val.withColor(UIUtil.toAwtColor(getColor2())));
  }

  @Override
  protected void onPaletteChanged() {
    if (binding == null) return;
    // Raised while the picker is refreshed from the items and cleared in finally, even if reading
    // fails.
    suppressUpdates = true;
    try {
      List<ChartAnnotation> items = binding.getItems();
      if (!CommonUtil.isEmpty(items)) {
        boolean disable = true;
        Color color = getColor2();
        for(ChartAnnotation item : items) {
          if (item.getFigure() == null)
            continue;
          SettingsBase settings = item.getFigure().getSettings();
          if (!settings.has("font"))
            continue;
          disable = false;
          // The color is resolved through the item's text style with the item's context; if no
          // style is returned, the picker keeps its current color.
          TextStyle style = settings.getTextStyle("font");
          if (style != null)
            color = UIUtil.toFxColor(style.getColor(item.getContext()));
          break;
        }
        setDisable(disable);
        setColor2(color);
      } else {
        setDisable(true);
      }
    } finally {
      suppressUpdates = false;
    }
  }
}
