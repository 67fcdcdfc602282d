/*
 * Builds three lookup tables that turn an enum constant's ordinal into a fixed small case number,
 * so switch statements over ChartSymbol, Location and LineChartLabel can branch on stable numbers
 * instead of ordinals, which shift when constants are reordered. Each table is sized from values()
 * and filled once, when the class loads, in the static initializer. Any ordinal not assigned below
 * stays 0.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.platform.common.Enums;

/**
 * Holds only static tables, so no instance is ever needed.
 */
class ChartEnumSwitchMaps {
  static final int[] $SwitchMap$com$melsanex$platform$common$Enums$LineChartLabel;
  static final int[] $SwitchMap$com$melsanex$platform$common$Enums$Location;
  /**
   * Sized from values(), so every current ChartSymbol ordinal has a slot; a constant with no
   * assignment below maps to 0, which no case number uses.
   */
  static final int[] $SwitchMap$com$melsanex$platform$common$Enums$ChartSymbol = new int[Enums.ChartSymbol.values().length];

  static {
    // Each assignment sits in its own try, so if a referenced constant is missing at run time the
    // NoSuchFieldError skips only that entry and the rest of the table still fills.
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$ChartSymbol[Enums.ChartSymbol.NONE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$ChartSymbol[Enums.ChartSymbol.SYMBOL.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$ChartSymbol[Enums.ChartSymbol.SYMBOL_TITLE.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$ChartSymbol[Enums.ChartSymbol.SYMBOL_DESC.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$ChartSymbol[Enums.ChartSymbol.TITLE.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$ChartSymbol[Enums.ChartSymbol.DESC.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
    // Created inside the initializer rather than at its declaration; a static final field must be
    // assigned exactly once before class loading finishes.
    $SwitchMap$com$melsanex$platform$common$Enums$Location = new int[Enums.Location.values().length];
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$Location[Enums.Location.TOP_LEFT.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$Location[Enums.Location.TOP_MIDDLE.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$Location[Enums.Location.TOP_RIGHT.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$Location[Enums.Location.BOTTOM_LEFT.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$Location[Enums.Location.BOTTOM_MIDDLE.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$Location[Enums.Location.BOTTOM_RIGHT.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$Location[Enums.Location.CENTER_LEFT.ordinal()] = 7;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$Location[Enums.Location.CENTER.ordinal()] = 8;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$Location[Enums.Location.CENTER_RIGHT.ordinal()] = 9;
    } catch (NoSuchFieldError e) {}
    // Case numbers restart at 1 for each table, so a number only has meaning within its own enum.
    $SwitchMap$com$melsanex$platform$common$Enums$LineChartLabel = new int[Enums.LineChartLabel.values().length];
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$LineChartLabel[Enums.LineChartLabel.NONE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$LineChartLabel[Enums.LineChartLabel.PRICE.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$LineChartLabel[Enums.LineChartLabel.SYMBOL.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
  }
}
