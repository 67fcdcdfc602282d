/*
 * Holds one palette entry: a color, its display label and its option type, such as CHOICE, FAV or
 * RECENT.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.ui.util.ColorPalette.OptionType;

import javafx.scene.paint.Color;

class ColorOption {
  Color color;
  String label;
  OptionType optionType;

  ColorOption(Color color, String label) {
    this(color, OptionType.CHOICE, label);
  }

  ColorOption(Color color, OptionType optionType) {
    this(color, optionType, ColorPalette.getColorName(color));
  }

  ColorOption(Color color, OptionType optionType, String label) {
    this.color = color;
    // An empty label falls back to a hex RGB code without alpha. For example, red 1.0, green 0.5
    // and blue 0 give #FF7F00, since 127.5 truncates to 127.
    if (CommonUtil.isEmpty(label))
      label = String.format("#%02X%02X%02X", (int)(this.color.getRed() * 255), (int)(this.color.getGreen() * 255), (int)(this.color.getBlue() * 255));
    this.label = label;
    this.optionType = optionType;
  }
}
