/*
 * String constants that name the standard inputs. As interface fields they are implicitly public,
 * static and final, so an implementing class or a static import can use them unqualified. Because
 * they are compile-time constants, their values are inlined into the classes that reference them,
 * and changing a value takes effect there only after those classes are recompiled.
 */
package com.melsanex.platform.sdk.common;

/**
 * This class contains constants that can be used to reference standard inputs. 
 */
public interface Inputs {
  // Input Constants
  public static final String INSTRUMENT = "instrument";
  /**
   * The numbered variants are separate keys: "instrument" and "instrument1" are different strings
   * and never match each other.
   */
  public static final String INSTRUMENT1 = "instrument1";
  public static final String INSTRUMENT2 = "instrument2";
  public static final String INSTRUMENT3 = "instrument3";
  public static final String INSTRUMENT4 = "instrument4";
  /**
   * INPUT2 names a second input key, separate from INPUT.
   */
  public static final String INPUT = "input";
  public static final String INPUT2 = "input2";
  public static final String METHOD = "method";
  public static final String METHOD2 = "method2";
  public static final String SIGNAL_METHOD = "signalMethod";
  public static final String SIGNAL_ENABLED = "signalEnabled";
  /**
   * PERIOD, PERIOD2 to PERIOD4 and the slow, fast, signal, min and max periods are all distinct
   * strings.
   */
  public static final String PERIOD = "period";
  public static final String SLOW_PERIOD = "slowPeriod";
  public static final String FAST_PERIOD = "fastPeriod";
  public static final String SIGNAL_PERIOD = "signalPeriod";
  public static final String PERIOD2 = "period2";
  public static final String PERIOD3 = "period3";
  public static final String PERIOD4 = "period4";
  public static final String MIN_PERIOD = "minPeriod";
  public static final String MAX_PERIOD = "maxPeriod";
  /**
   * SHIFT follows the same numbered pattern as PERIOD, from SHIFT up to SHIFT4.
   */
  public static final String SHIFT = "shift";
  public static final String SHIFT2 = "shift2";
  public static final String SHIFT3 = "shift3";
  public static final String SHIFT4 = "shift4";
  public static final String STRENGTH = "strength";
  public static final String TOP_STRENGTH = "topStrength";
  public static final String BOTTOM_STRENGTH = "bottomStrength";
  public static final String BAR = "bar";
  public static final String BARS = "bars";
  /**
   * The PATH constants hold "line" values rather than "path", so the LINE aliases below are the
   * very same strings.
   */
  public static final String PATH = "line";
  public static final String PATH2 = "line2";
  public static final String PATH3 = "line3";
  public static final String PATH4 = "line4";
  /** The names the studies give the path keys. */
  public static final String LINE = PATH;
  /**
   * LINE2 and LINE3 equal PATH2 and PATH3, so equals and switch treat each pair as one key; PATH4
   * has no LINE alias.
   */
  public static final String LINE2 = PATH2;
  public static final String LINE3 = PATH3;
  /**
   * SIGNAL_PATH also uses "Line" in its value, unlike SIGNAL_IND, which uses "Ind".
   */
  public static final String SIGNAL_PATH = "signalLine";
  public static final String IND = "ind";
  public static final String IND2 = "ind2";
  public static final String SIGNAL_IND = "signalInd";
  public static final String BARSIZE = "barSize";
  public static final String FONT  = "font";
  public static final String FONT2 = "font2";
  public static final String FONT3 = "font3";
  public static final String FONT4 = "font4";
  public static final String FILL_FORWARD = "fillForward";
  public static final String PRICE_BAR = "priceBar";
  /**
   * Guide keys come in top, middle, bottom and center forms, with a second top and bottom guide.
   */
  public static final String TOP_GUIDE = "topGuide";
  public static final String TOP_GUIDE2 = "topGuide2";
  public static final String MIDDLE_GUIDE = "middleGuide";
  public static final String BOTTOM_GUIDE = "bottomGuide";
  public static final String BOTTOM_GUIDE2 = "bottomGuide2";
  public static final String CENTER_GUIDE = "centerGuide";
  /**
   * Fill keys pair a top and bottom fill with the numbered FILL to FILL4.
   */
  public static final String TOP_FILL = "topFill";
  public static final String BOTTOM_FILL = "bottomFill";
  public static final String FILL = "fill";
  public static final String FILL2 = "fill2";
  public static final String FILL3 = "fill3";
  public static final String FILL4 = "fill4";
  /**
   * These path keys likewise end in "Line", matching the naming of PATH.
   */
  public static final String TOP_PATH = "topLine";
  public static final String MIDDLE_PATH = "middleLine";
  public static final String BOTTOM_PATH = "bottomLine";
  public static final String TOP_IND = "topInd";
  public static final String MIDDLE_IND = "middleInd";
  public static final String BOTTOM_IND = "bottomInd";
  /**
   * ENABLE_BAR_COLOR is a switch key, while the other color keys name single colors.
   */
  public static final String ENABLE_BAR_COLOR = "enableBarColor";
  public static final String UP_COLOR = "upColor";
  public static final String DOWN_COLOR = "downColor";
  public static final String TOP_COLOR = "topColor";
  public static final String BOTTOM_COLOR = "bottomColor";
  public static final String NEUTRAL_COLOR = "neutralColor";
  public static final String HOT_COLOR = "hotColor";
  /**
   * Marker keys follow the same numbered pattern, plus separate up and down markers.
   */
  public static final String MARKER = "marker";
  public static final String MARKER2 = "marker2";
  public static final String MARKER3 = "marker3";
  public static final String MARKER4 = "marker4";
  public static final String UP_MARKER = "upMarker";
  public static final String DOWN_MARKER = "downMarker";
  /**
   * The last two keys name trading inputs rather than drawing inputs.
   */
  public static final String ORDER_TYPE = "orderType";
  public static final String TRADE_LOTS = "tradeLots";
}
