package com.melsanex.platform.common;

import com.melsanex.common.Enums$Icon;
import com.melsanex.common.h_2;
import com.melsanex.common.ui.util.FXIcon;

import javafx.scene.Node;

public enum Enums$Tool implements f.a_2 {

  /**
   * Constants built from an icon alone have no component, category or features.
   */
  DRAG_TOOL(Enums$Icon.HAND_DRAG),
  SELECT_TOOL(Enums$Icon.SELECT),
  NO_TOOL(Enums$Icon.NO_TOOL),
  LINE_TOOL(Enums$Icon.LINE_TOOL, "line", Enums$ToolCategory.GENERAL_ANALYSIS),
  HORIZONTAL_LINE_TOOL(Enums$Icon.HLINE_TOOL, "horizontal_line", Enums$ToolCategory.GENERAL_ANALYSIS),
  RULER_TOOL(Enums$Icon.RULER),
  ERASER_TOOL(Enums$Icon.ERASER_TOOL),
  DATA_EDIT_TOOL(Enums$Icon.DATA_EDIT_TOOL),
  ZOOM_TOOL(Enums$Icon.ZOOM_IN),
  TEXT_TOOL(Enums$Icon.TEXT, "comment", Enums$ToolCategory.GENERAL_ANALYSIS),
  CHANNEL_TOOL(Enums$Icon.CHANNEL_TOOL, "channel", Enums$ToolCategory.GENERAL_ANALYSIS),
  SUPPORT_TOOL(Enums$Icon.SUPPORT_TOOL, "support", Enums$ToolCategory.GENERAL_ANALYSIS),
  RESIST_TOOL(Enums$Icon.RESIST_TOOL, "resist", Enums$ToolCategory.GENERAL_ANALYSIS),
  LABELLED_LINE_TOOL(Enums$Icon.LABELED_LINE_TOOL, "label_line_tl", Enums$ToolCategory.GENERAL_ANALYSIS),
  PL1_BUY_TOOL(Enums$Icon.PL1_BUY_TOOL, "pl1_buy", Enums$ToolCategory.GENERAL_ANALYSIS),
  PL1_SELL_TOOL(Enums$Icon.PL1_SELL_TOOL, "pl1_sell", Enums$ToolCategory.GENERAL_ANALYSIS),
  PL2_BUY_TOOL(Enums$Icon.PL2_BUY_TOOL, "pl2_buy", Enums$ToolCategory.GENERAL_ANALYSIS),
  PL2_SELL_TOOL(Enums$Icon.PL2_SELL_TOOL, "pl2_sell", Enums$ToolCategory.GENERAL_ANALYSIS),
  PL3_BUY_TOOL(Enums$Icon.PL3_BUY_TOOL, "pl3_buy", Enums$ToolCategory.GENERAL_ANALYSIS),
  PL3_SELL_TOOL(Enums$Icon.PL3_SELL_TOOL, "pl3_sell", Enums$ToolCategory.GENERAL_ANALYSIS),
  FORK_TOOL(Enums$Icon.FORK_TOOL, "fork", Enums$ToolCategory.GENERAL_ANALYSIS),
  VOLUME_PROFILE_TOOL(Enums$Icon.PROFILE, "volume_profile", Enums$ToolCategory.GENERAL_ANALYSIS, Enums$Feature.VOLUME_PROFILE),
  TPO_TOOL(Enums$Icon.PROFILE, "tpo", Enums$ToolCategory.GENERAL_ANALYSIS, Enums$Feature.VOLUME_PROFILE),
  REGRESSION_TOOL(Enums$Icon.REGRESSION_TOOL, "regression_line", Enums$ToolCategory.GENERAL_ANALYSIS),
  REG_CHANNEL_TOOL(Enums$Icon.REGRESSION_CHANNEL_TOOL, "regression_channel", Enums$ToolCategory.GENERAL_ANALYSIS),
  /**
   * Shares its icon with REG_CHANNEL_TOOL and is told apart only by its component.
   */
  REG_CHANNEL_STD_TOOL(Enums$Icon.REGRESSION_CHANNEL_TOOL, "regression_channel_std", Enums$ToolCategory.GENERAL_ANALYSIS),
  FIB_EXP_TOOL(Enums$Icon.EXPANSION_TOOL, "fib_expansion", Enums$ToolCategory.FIBONACCI),
  FIB_RETRACE_TOOL(Enums$Icon.RETRACEMENT_TOOL, "fib_retrace", Enums$ToolCategory.FIBONACCI),
  FIB_EXT_TOOL(Enums$Icon.EXTENSION_TOOL, "fib_extension", Enums$ToolCategory.FIBONACCI),
  FIB_RATIO_TOOL(Enums$Icon.RATIO_TOOL, "fib_ratio", Enums$ToolCategory.FIBONACCI),
  FIB_FAN_TOOL(Enums$Icon.FAN_TOOL, "fib_fan", Enums$ToolCategory.FIBONACCI),
  FIB_ARC_TOOL(Enums$Icon.ARC_TOOL, "fib_arc", Enums$ToolCategory.FIBONACCI),
  FIB_CIRCLE_TOOL(Enums$Icon.CIRCLE_TOOL, "fib_circle", Enums$ToolCategory.FIBONACCI),
  FIB_TIME_TOOL(Enums$Icon.TIME_RATIO_TOOL, "fib_ratio_timeline", Enums$ToolCategory.FIBONACCI),
  CIRCLE_MARKER_TOOL(Enums$Icon.CIRCLE, "circle_marker", Enums$ToolCategory.MARKER),
  SQUARE_MARKER_TOOL(Enums$Icon.SQUARE, "square_marker", Enums$ToolCategory.MARKER),
  DIAMOND_MARKER_TOOL(Enums$Icon.DIAMOND, "diamond_marker", Enums$ToolCategory.MARKER),
  OCTOGON_MARKER_TOOL(Enums$Icon.OCTOGON, "octogon_marker", Enums$ToolCategory.MARKER),
  TRIANGLE_UP_MARKER_TOOL(Enums$Icon.TRIANGLE_UP, "triangle_up", Enums$ToolCategory.MARKER),
  TRIANGLE_DOWN_MARKER_TOOL(Enums$Icon.TRIANGLE_DOWN, "triangle_down", Enums$ToolCategory.MARKER),
  ARROW_UP_MARKER_TOOL(Enums$Icon.ARROW_UP, "arrow_up", Enums$ToolCategory.MARKER),
  ARROW_DOWN_MARKER_TOOL(Enums$Icon.ARROW_DOWN, "arrow_down", Enums$ToolCategory.MARKER),
  PRICE_MARKER_TOOL(Enums$Icon.PRICE_MARKER, "price_label_marker", Enums$ToolCategory.MARKER),
  TIME_LABEL_TOOL(Enums$Icon.TIME_LABEL, "time_label_bottom", Enums$ToolCategory.GENERAL_ANALYSIS),
  PRICE_LABEL_TOOL(Enums$Icon.PRICE_LABEL, "price_label_right", Enums$ToolCategory.GENERAL_ANALYSIS),
  VWAP_TOOL(Enums$Icon.VWAP, "vwap", Enums$ToolCategory.GENERAL_ANALYSIS, Enums$Feature.VWAP),
  NOTE_TOOL(Enums$Icon.NOTE_TOOL, "note", Enums$ToolCategory.COMMENTARY),
  BOX_CALLOUT_TOOL(Enums$Icon.BOX_CALLOUT_TOOL, "box_callout", Enums$ToolCategory.COMMENTARY),
  BALLOON_CALLOUT_TOOL(Enums$Icon.BALLOON_TOOL, "balloon_callout", Enums$ToolCategory.COMMENTARY),
  LINE_CALLOUT_TOOL(Enums$Icon.LINE_CALLOUT_TOOL, "line_callout", Enums$ToolCategory.COMMENTARY),
  ANNOTATION_TOOL(Enums$Icon.ANNOTATION_TOOL, "annotation", Enums$ToolCategory.COMMENTARY),
  CURLY_ANNOTATION_TOOL(Enums$Icon.CURLY_ANNOTATION_TOOL, "curly_annotation", Enums$ToolCategory.COMMENTARY),
  ELLIPSE_TOOL(Enums$Icon.ELLIPSE_TOOL, "ellipse", Enums$ToolCategory.COMMENTARY),
  BOX_TOOL(Enums$Icon.BOX_TOOL, "box", Enums$ToolCategory.COMMENTARY),
  ROUNDED_BOX_TOOL(Enums$Icon.ROUNDED_BOX_TOOL, "rounded_box", Enums$ToolCategory.COMMENTARY),
  ARROW_TOOL(Enums$Icon.ARROW_TOOL, "arrow", Enums$ToolCategory.COMMENTARY),

  IMPULSE_TOOL(Enums$Icon.IMPULSE_TOOL, "impulse", Enums$ToolCategory.ELLIOTT_WAVE, Enums$Feature.ELLIOTT_WAVE),
  LEADING_DIAGONAL_TOOL(Enums$Icon.LEADING_DIAGONAL_TOOL, "leading_diagonal", Enums$ToolCategory.ELLIOTT_WAVE, Enums$Feature.ELLIOTT_WAVE),
  ENDING_DIAGONAL_TOOL(Enums$Icon.ENDING_DIAGONAL_TOOL, "ending_diagonal", Enums$ToolCategory.ELLIOTT_WAVE, Enums$Feature.ELLIOTT_WAVE),
  CORRECTION_TOOL(Enums$Icon.CORRECTIVE_TOOL, "abc_correction",Enums$ToolCategory.ELLIOTT_WAVE, Enums$Feature.ELLIOTT_WAVE),
  COMBINATION_TOOL(Enums$Icon.COMBINATION_TOOL, "combination", Enums$ToolCategory.ELLIOTT_WAVE, Enums$Feature.ELLIOTT_WAVE),
  TRIANGLE_TOOL(Enums$Icon.TRIANGLE_TOOL, "triangle", Enums$ToolCategory.ELLIOTT_WAVE, Enums$Feature.ELLIOTT_WAVE),
  /**
   * The auto tools take features but no component or category, so getComponent and getToolCategory
   * return null for them.
   */
  AUTO_WAVE_TOOL(Enums$Icon.AUTO_WAVE_TOOL,  Enums$Feature.AUTO_LABEL),

  WAVE1_MARKER_TOOL(Enums$Icon.WAVE1_TOOL, "ewmarker_1", Enums$ToolCategory.ELLIOTT_WAVE, Enums$Feature.ELLIOTT_WAVE),
  WAVE2_MARKER_TOOL(Enums$Icon.WAVE2_TOOL, "ewmarker_2", Enums$ToolCategory.ELLIOTT_WAVE, Enums$Feature.ELLIOTT_WAVE),
  WAVE3_MARKER_TOOL(Enums$Icon.WAVE3_TOOL, "ewmarker_3", Enums$ToolCategory.ELLIOTT_WAVE, Enums$Feature.ELLIOTT_WAVE),
  WAVE4_MARKER_TOOL(Enums$Icon.WAVE4_TOOL, "ewmarker_4", Enums$ToolCategory.ELLIOTT_WAVE, Enums$Feature.ELLIOTT_WAVE),
  WAVE5_MARKER_TOOL(Enums$Icon.WAVE5_TOOL, "ewmarker_5", Enums$ToolCategory.ELLIOTT_WAVE, Enums$Feature.ELLIOTT_WAVE),
  WAVEA_MARKER_TOOL(Enums$Icon.WAVEA_TOOL, "ewmarker_a", Enums$ToolCategory.ELLIOTT_WAVE, Enums$Feature.ELLIOTT_WAVE),
  WAVEB_MARKER_TOOL(Enums$Icon.WAVEB_TOOL, "ewmarker_b", Enums$ToolCategory.ELLIOTT_WAVE, Enums$Feature.ELLIOTT_WAVE),
  WAVEC_MARKER_TOOL(Enums$Icon.WAVEC_TOOL, "ewmarker_c", Enums$ToolCategory.ELLIOTT_WAVE, Enums$Feature.ELLIOTT_WAVE),
  WAVED_MARKER_TOOL(Enums$Icon.WAVED_TOOL, "ewmarker_d", Enums$ToolCategory.ELLIOTT_WAVE, Enums$Feature.ELLIOTT_WAVE),
  WAVEE_MARKER_TOOL(Enums$Icon.WAVEE_TOOL, "ewmarker_e", Enums$ToolCategory.ELLIOTT_WAVE, Enums$Feature.ELLIOTT_WAVE),
  WAVEF_MARKER_TOOL(Enums$Icon.WAVEF_TOOL, "ewmarker_f", Enums$ToolCategory.ELLIOTT_WAVE, Enums$Feature.ELLIOTT_WAVE),
  WAVEG_MARKER_TOOL(Enums$Icon.WAVEG_TOOL, "ewmarker_g", Enums$ToolCategory.ELLIOTT_WAVE, Enums$Feature.ELLIOTT_WAVE),
  WAVEH_MARKER_TOOL(Enums$Icon.WAVEH_TOOL, "ewmarker_h", Enums$ToolCategory.ELLIOTT_WAVE, Enums$Feature.ELLIOTT_WAVE),
  WAVEI_MARKER_TOOL(Enums$Icon.WAVEI_TOOL, "ewmarker_i", Enums$ToolCategory.ELLIOTT_WAVE, Enums$Feature.ELLIOTT_WAVE),
  WAVEW_MARKER_TOOL(Enums$Icon.WAVEW_TOOL, "ewmarker_w", Enums$ToolCategory.ELLIOTT_WAVE, Enums$Feature.ELLIOTT_WAVE),
  WAVEX_MARKER_TOOL(Enums$Icon.WAVEX_TOOL, "ewmarker_x", Enums$ToolCategory.ELLIOTT_WAVE, Enums$Feature.ELLIOTT_WAVE),
  WAVEY_MARKER_TOOL(Enums$Icon.WAVEY_TOOL, "ewmarker_y", Enums$ToolCategory.ELLIOTT_WAVE, Enums$Feature.ELLIOTT_WAVE),
  WAVEZ_MARKER_TOOL(Enums$Icon.WAVEZ_TOOL, "ewmarker_z", Enums$ToolCategory.ELLIOTT_WAVE, Enums$Feature.ELLIOTT_WAVE),

  AUTO_HARMONIC_TOOL(Enums$Icon.AUTO_HARMONIC_TOOL,  Enums$Feature.AUTO_HARMONIC),
  AUTO_ABCD_TOOL(Enums$Icon.CORRECTIVE_TOOL,  Enums$Feature.AUTO_HARMONIC),

  GARTLEY_TOOL(Enums$Icon.HARMONIC_TOOL, "gartley", Enums$ToolCategory.HARMONIC),
  BAT_TOOL(Enums$Icon.HARMONIC_TOOL, "bat", Enums$ToolCategory.HARMONIC),
  ALT_BAT_TOOL(Enums$Icon.HARMONIC_TOOL, "alt_bat", Enums$ToolCategory.HARMONIC),
  CRAB_TOOL(Enums$Icon.CRAB_TOOL, "crab", Enums$ToolCategory.HARMONIC),
  DEEP_CRAB_TOOL(Enums$Icon.CRAB_TOOL, "deep_crab", Enums$ToolCategory.HARMONIC),
  BUTTERFLY_TOOL(Enums$Icon.CRAB_TOOL, "butterfly", Enums$ToolCategory.HARMONIC),
  ABCD_TOOL(Enums$Icon.CORRECTIVE_TOOL, "abcd", Enums$ToolCategory.HARMONIC),
  ALT_ABCD_TOOL(Enums$Icon.CORRECTIVE_TOOL, "alt_abcd", Enums$ToolCategory.HARMONIC),
  THREE_DRIVES_TOOL(Enums$Icon.THREE_DRIVE_TOOL, "three_drives", Enums$ToolCategory.HARMONIC),
  FIVE_0_TOOL(Enums$Icon.FIVE_0_TOOL, "fiveo", Enums$ToolCategory.HARMONIC),

  /**
   * The OFA trade tools need two features, TRADE and OFA_TRADE, and have no component or category.
   */
  OFA_BUY_TOOL(Enums$Icon.OFA_ALGOX, Enums$Feature.TRADE, Enums$Feature.OFA_TRADE),
  OFA_SELL_TOOL(Enums$Icon.OFA_ALGOX, Enums$Feature.TRADE, Enums$Feature.OFA_TRADE),

  /**
   * The OFA tools come in plain and _ACTIVE pairs. Each pair shares its icon, features and, where
   * set, its component, so only the constant name tells the two apart.
   */
  OFA_VPA_TOOL(Enums$Icon.OFA_VPA, "ofa_volume_profile", Enums$ToolCategory.OTHER, Enums$Feature.OFA),
  OFA_VPA_TOOL_ACTIVE(Enums$Icon.OFA_VPA, "ofa_volume_profile", Enums$ToolCategory.OTHER, Enums$Feature.OFA),
  OFA_DECISION_TOOL(Enums$Icon.OFA_VPA, Enums$Feature.OFA),
  OFA_DECISION_TOOL_ACTIVE(Enums$Icon.OFA_VPA, Enums$Feature.OFA),
  OFA_RANGE_TOOL(Enums$Icon.OFA_VPA, Enums$Feature.OFA),
  OFA_RANGE_TOOL_ACTIVE(Enums$Icon.OFA_VPA, Enums$Feature.OFA),
  OFA_SWING_TOOL(Enums$Icon.OFA_VPA, Enums$Feature.OFA),
  OFA_SWING_TOOL_ACTIVE(Enums$Icon.OFA_VPA, Enums$Feature.OFA),
  ;

  /**
   * id is initialized from name() before the constructor body runs, so the constructor can already
   * use it to look up the display names. Renaming a constant changes its id, its defaults key and
   * the text lookup.
   */
  private String id = name();
  private String component;
  private String name, longName;
  private Enums$Icon icon;
  private Enums$Feature[] features;
  private Enums$ToolCategory category;

  private Enums$Tool(Enums$Icon icon) {
    this(icon, (String) null, (Enums$ToolCategory) null, (Enums$Feature) null);
  }

  private Enums$Tool(Enums$Icon icon, String component, Enums$ToolCategory category) {
    this(icon, component, category, (Enums$Feature) null);
  }

  private Enums$Tool(Enums$Icon icon, Enums$Feature... features) {
    this(icon, (String) null, (Enums$ToolCategory) null, features);
  }

  /**
   * All shorter constructors delegate here. The tools without a component or category pass null
   * for both, and tools without features pass a one-element array holding null rather than an
   * empty array, so isAllowed receives that array as is.
   */
  private Enums$Tool(Enums$Icon icon, String component, Enums$ToolCategory category, Enums$Feature... features) {
    this.icon = icon;
    this.component = component;
    this.features = features;
    this.category = category;
    // The long name is looked up from the short name, so it depends on name being set first; keep
    // these two lines in this order.
    name = Enums.a(id);
    longName = Enums.a("MOUSE_TOOL_LONG_NAME", name);
  }

  @Override
  public String getId() { return id; }

  /**
   * The defaults key is "tool;" plus the constant name, e.g. "tool;LINE_TOOL", so it changes if a
   * constant is renamed.
   */
  public String getDefaultsId() {
    return "tool;" + name();
  }

  @Override
  public String getName() { return name; }
  
  @Override
  public String getLongName() { return longName; }

  public String getComponent() { return component; }

  public Enums$ToolCategory getToolCategory() { return category; }

  @Override
  public Object getCategory() {
    return Enums$ActionCategory.TOOLS;
  }

  @Override
  public Node getGraphic() { return icon == null ? null : icon.a_3(); }

  @Override
  public FXIcon getIcon() { return icon; }

  @Override
  public boolean isAllowed() {
    // Whether a tool is allowed depends only on its feature list. For OFA_BUY_TOOL and
    // OFA_SELL_TOOL that list holds two features, TRADE and OFA_TRADE.
    return ai_2.a(features);
  }

  /**
   * Lookup is by id, which is always the constant name, not by the localized name or component.
   * Returns null when nothing matches, including for a null id unless h_2.a treats two nulls as
   * equal.
   */
  public static Enums$Tool find(String id) {
    // The legacy AUTO_GARTLEY_TOOL id maps to AUTO_HARMONIC_TOOL
    if(h_2.a((Object) id, (Object) "AUTO_GARTLEY_TOOL")) id = "AUTO_HARMONIC_TOOL";

    for(Enums$Tool t : values()) {
      if(h_2.a((Object) t.id, (Object) id)) return t;
    }
    return null;
  }

  /**
   * A new array is built on each call, so callers may change it without affecting other callers.
   */
  public static Enums$Tool[] graphTools() {
    return new Enums$Tool[] { DRAG_TOOL, SELECT_TOOL, RULER_TOOL, NO_TOOL, ERASER_TOOL, ZOOM_TOOL, DATA_EDIT_TOOL };
  }

  /**
   * toString returns the localized name, not the id, so use getId() or name() wherever a stable
   * key is needed.
   */
  @Override
  public String toString() { return name; }

  /**
   * toolId is a separate mapping from component and can differ from it, e.g. SUPPORT_TOOL has
   * component "support" but toolId "supportZone", VOLUME_PROFILE_TOOL has "volume_profile" versus
   * "vp". Edit one without assuming the other follows.
   */
  public static String toolId(Enums$Tool t) {
    // The switch names every constant and has no default, so adding a constant without a case here
    // stops the switch expression from compiling. A null argument throws NullPointerException.
    return switch(t) {
      case OFA_VPA_TOOL -> "";
      case OFA_VPA_TOOL_ACTIVE -> "";
      case OFA_DECISION_TOOL -> "";
      case OFA_DECISION_TOOL_ACTIVE -> "";
      case OFA_RANGE_TOOL -> "";
      case OFA_RANGE_TOOL_ACTIVE -> "";
      case OFA_SWING_TOOL -> "";
      case OFA_SWING_TOOL_ACTIVE -> "";
      case OFA_BUY_TOOL -> "";
      case OFA_SELL_TOOL -> "";
      // The graph tools return their constant name, which here equals getId().
      case DRAG_TOOL, SELECT_TOOL, NO_TOOL, RULER_TOOL, ERASER_TOOL, DATA_EDIT_TOOL, ZOOM_TOOL -> t.name();
      case LINE_TOOL -> "line";
      case HORIZONTAL_LINE_TOOL -> "horizontal_line";
      case TEXT_TOOL -> "comment";
      case CHANNEL_TOOL -> "channel";
      case SUPPORT_TOOL -> "supportZone";
      case RESIST_TOOL -> "resistZone";
      case LABELLED_LINE_TOOL -> "labelLine";
      case PL1_BUY_TOOL -> "pl1_buy";
      case PL1_SELL_TOOL -> "pl1_sell";
      case PL2_BUY_TOOL -> "pl2_buy";
      case PL2_SELL_TOOL -> "pl2_sell";
      case PL3_BUY_TOOL -> "pl3_buy";
      case PL3_SELL_TOOL -> "pl3_sell";
      case FORK_TOOL -> "fork";
      case VOLUME_PROFILE_TOOL -> "vp";
      case TPO_TOOL -> "tpo";
      case REGRESSION_TOOL -> "regression";
      case REG_CHANNEL_TOOL -> "regression_channel";
      case REG_CHANNEL_STD_TOOL -> "regression_channel_std";
      case FIB_EXP_TOOL -> "expansion";
      case FIB_RETRACE_TOOL -> "fib_retrace";
      case FIB_EXT_TOOL -> "fib_extension";
      case FIB_RATIO_TOOL -> "";
      case FIB_FAN_TOOL -> "fib_fan";
      case FIB_ARC_TOOL -> "fib_arc";
      case FIB_CIRCLE_TOOL -> "fib_circle";
      case FIB_TIME_TOOL -> "fib_time_range";
      case CIRCLE_MARKER_TOOL -> "circle_marker";
      case SQUARE_MARKER_TOOL -> "square_marker";
      case DIAMOND_MARKER_TOOL -> "diamond_marker";
      case OCTOGON_MARKER_TOOL -> "octogon_marker";
      case TRIANGLE_UP_MARKER_TOOL -> "triangle_up";
      case TRIANGLE_DOWN_MARKER_TOOL -> "triangle_down";
      case ARROW_UP_MARKER_TOOL -> "arrow_up";
      case ARROW_DOWN_MARKER_TOOL -> "arrow_down";
      case PRICE_MARKER_TOOL -> "";
      case TIME_LABEL_TOOL -> "timeLabel";
      case PRICE_LABEL_TOOL -> "priceLabel";
      case VWAP_TOOL -> "vwap";
      case NOTE_TOOL -> "note";
      case BOX_CALLOUT_TOOL -> "box_callout";
      case BALLOON_CALLOUT_TOOL -> "balloon_callout";
      case LINE_CALLOUT_TOOL -> "line_callout";
      case ANNOTATION_TOOL -> "annotation";
      case CURLY_ANNOTATION_TOOL -> "curly_annotation";
      case ELLIPSE_TOOL -> "ellipse";
      case BOX_TOOL -> "box";
      case ROUNDED_BOX_TOOL -> "rounded_box";
      case ARROW_TOOL -> "arrow";
      // All Elliott wave tools, including AUTO_WAVE_TOOL, share the empty result, so callers
      // cannot tell them apart by this value.
      case IMPULSE_TOOL, LEADING_DIAGONAL_TOOL, ENDING_DIAGONAL_TOOL, CORRECTION_TOOL, COMBINATION_TOOL, TRIANGLE_TOOL,
          AUTO_WAVE_TOOL, WAVE1_MARKER_TOOL, WAVE2_MARKER_TOOL, WAVE3_MARKER_TOOL, WAVE4_MARKER_TOOL, WAVE5_MARKER_TOOL,
          WAVEA_MARKER_TOOL, WAVEB_MARKER_TOOL, WAVEC_MARKER_TOOL, WAVED_MARKER_TOOL, WAVEE_MARKER_TOOL, WAVEF_MARKER_TOOL,
          WAVEG_MARKER_TOOL, WAVEH_MARKER_TOOL, WAVEI_MARKER_TOOL, WAVEW_MARKER_TOOL, WAVEX_MARKER_TOOL, WAVEY_MARKER_TOOL,
          WAVEZ_MARKER_TOOL -> "";
      // Several harmonic patterns collapse onto one id: the auto, Gartley, bat, alt bat, crab,
      // deep crab and butterfly tools all give "xabcd", and AUTO_ABCD_TOOL, ABCD_TOOL and
      // ALT_ABCD_TOOL all give "abcd". The mapping is not reversible.
      case AUTO_HARMONIC_TOOL -> "xabcd";
      case AUTO_ABCD_TOOL -> "abcd";
      case GARTLEY_TOOL -> "xabcd";
      case BAT_TOOL -> "xabcd";
      case ALT_BAT_TOOL -> "xabcd";
      case CRAB_TOOL -> "xabcd";
      case DEEP_CRAB_TOOL -> "xabcd";
      case BUTTERFLY_TOOL -> "xabcd";
      case ABCD_TOOL -> "abcd";
      case ALT_ABCD_TOOL -> "abcd";
      case THREE_DRIVES_TOOL -> "three_drives";
      case FIVE_0_TOOL -> "fiveo";
    };
  }
}
