/*
 * Maps the ordinal of each listed TimeSpan, BarType and KeyCode constant to a case number starting
 * at 1, so a switch can look up a constant's ordinal and branch on the number. Constants not set
 * here keep 0, the default for an int array, so they match no numbered case. Each array is sized
 * from its enum's values() when the class initializes, so indexes always fit the enum as loaded at
 * run time.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.platform.common.Enums;

import javafx.scene.input.KeyCode;

// Ordinal lookup tables for switches over TimeSpan, BarType and KeyCode
class EnumSwitchMaps2 {
  /**
   * Filled by the static block with ESCAPE as 1 and ENTER as 2. Every other key code reads 0.
   */
  static final int[] $SwitchMap$javafx$scene$input$KeyCode;
  static final int[] $SwitchMap$com$melsanex$platform$common$Enums$BarType;
  /**
   * This array is allocated in its declaration, before the static block runs. The other two arrays
   * are allocated inside the block, each just before it is filled.
   */
  static final int[] $SwitchMap$com$melsanex$platform$common$Enums$TimeSpan = new int[Enums.TimeSpan.values().length];

  static {
    // Each store sits in its own try block. If a constant no longer exists at run time, its
    // NoSuchFieldError is swallowed, that entry stays 0, and the remaining stores still run. For
    // example, TODAY.ordinal() gets 1 and TWENTY_YEAR.ordinal() gets 18.
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$TimeSpan[Enums.TimeSpan.TODAY.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$TimeSpan[Enums.TimeSpan.ONE_DAY.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$TimeSpan[Enums.TimeSpan.TWO_DAY.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$TimeSpan[Enums.TimeSpan.THIS_WEEK.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$TimeSpan[Enums.TimeSpan.ONE_WEEK.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$TimeSpan[Enums.TimeSpan.TWO_WEEKS.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$TimeSpan[Enums.TimeSpan.THIS_MONTH.ordinal()] = 7;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$TimeSpan[Enums.TimeSpan.ONE_MONTH.ordinal()] = 8;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$TimeSpan[Enums.TimeSpan.TWO_MONTH.ordinal()] = 9;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$TimeSpan[Enums.TimeSpan.THREE_MONTH.ordinal()] = 10;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$TimeSpan[Enums.TimeSpan.SIX_MONTH.ordinal()] = 11;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$TimeSpan[Enums.TimeSpan.THIS_YEAR.ordinal()] = 12;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$TimeSpan[Enums.TimeSpan.ONE_YEAR.ordinal()] = 13;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$TimeSpan[Enums.TimeSpan.TWO_YEAR.ordinal()] = 14;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$TimeSpan[Enums.TimeSpan.FIVE_YEAR.ordinal()] = 15;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$TimeSpan[Enums.TimeSpan.TEN_YEAR.ordinal()] = 16;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$TimeSpan[Enums.TimeSpan.FIFTEEN_YEAR.ordinal()] = 17;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$TimeSpan[Enums.TimeSpan.TWENTY_YEAR.ordinal()] = 18;
    } catch (NoSuchFieldError e) {}
    // The four HA_ bar types get 1 to 4. All other bar types read 0.
    $SwitchMap$com$melsanex$platform$common$Enums$BarType = new int[Enums.BarType.values().length];
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$BarType[Enums.BarType.HA_CANDLE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$BarType[Enums.BarType.HA_HOLLOW.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$BarType[Enums.BarType.HA_OHLC.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$BarType[Enums.BarType.HA_TREND.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    // Sized from KeyCode.values(), so every key code the runtime defines has a slot.
    $SwitchMap$javafx$scene$input$KeyCode = new int[KeyCode.values().length];
    try {
      $SwitchMap$javafx$scene$input$KeyCode[KeyCode.ESCAPE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$javafx$scene$input$KeyCode[KeyCode.ENTER.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
  }
}
