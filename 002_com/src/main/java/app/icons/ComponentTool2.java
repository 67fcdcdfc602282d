/*
 * Represents a chart drawing tool as a user-facing action: a named, colored variant of a component
 * model whose icon, category and feature check come from the model's descriptor. A tool is built
 * either from a live model, which seeds colors from the descriptor icon, or from a JSON map
 * through fromJson2. That method reads two layouts: a preset keyed by id and baseTool that builds
 * a figure's default renderer, and the layout toJson writes. Copies go through copy, which also
 * asks the model for a copy and duplicates the color list, and each with method builds on that
 * copy so the original is left unchanged.
 */
package app.icons;

import figures.ArrowTool;
import figures.BoxFigure;
import figures.CalloutFigure;
import figures.ChannelModel;
import figures.CommentModel;
import figures.EWMarker;
import figures.Expansion;
import figures.FigureModel;
import figures.Fork;
import figures.HarmonicStudy;
import figures.LabelLine;
import figures.LineFigure;
import figures.MarkerModel;
import figures.NoteModel;
import figures.PriceLabelModel;
import figures.ProfitLossSettings;
import figures.RegressionLine;
import figures.SupportResistance2;
import figures.TimeLabelSettings;
import figures.TimelineFigure;
import figures.TpoSettings;
import figures.VolumeProfileFigure;
import figures.VwapFigure;
import figures.WaveModel;


import app.action.Action;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.common.util.Identifiable;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.Defaults;

import java.awt.Color;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;

public class ComponentTool2 implements Identifiable, Action {
  String uniqueId;
  String name;
  ComponentModel model;
  /**
   * Raw list of java.awt colors, where index i matches icon path i and entries may be null;
   * getIcon passes it to the icon, and toJson formats each entry.
   */
  List colors;

  /**
   * Used only by fromJson2, which fills the fields directly.
   */
  private ComponentTool2() {};

  public ComponentTool2(String uniqueId, ComponentModel model) {
    this.uniqueId = uniqueId;
    this.model = model;
    var cd = model.getDefinition().getStudy(); // The metadata
    name = cd.getName();
    var fx = cd.getIcon();
    // Starts from the icon's own colors, then fills gaps so there is one entry per path. For
    // example, an icon with three paths and colors [red] ends as [red, indexed 1, indexed 2]. If
    // path 2 were null, the last entry would stay null.
    colors = new ArrayList<>(fx.getColors());
    for (int i = 0; i < fx.getPaths().size(); i++) {
      Path2D p = (Path2D)fx.getPaths().get(i);
      // Paths beyond the color list get a palette color by index, or null when the path itself is
      // null.
      if (i >= colors.size()) {
        if (p == null) colors.add(null);
        else colors.add(UIUtil.toColor(UIUtil.getIndexedColor(i)));
      }
      else if (colors.get(i) == null) {
        colors.set(i, UIUtil.toColor(UIUtil.getIndexedColor(i)));
      }
    }
  }

  /**
   * Parses "r,g,b" or "r,g,b,a" integer lists, for example "10,20,30" gives rgb(10,20,30). An
   * empty string or a token count other than 3 or 4, such as "1,2", gives null.
   */
  private static Color parseColor(String s) {
    if (Util.isEmpty(s)) return null;
    List<String> ct = Util.tokenize(s, ',');
    if (ct != null && ct.size() >= 3 && ct.size() <= 4) {
      return (ct.size() == 4 ? UIUtil.rgba(Util.toInt(ct.get(0)), Util.toInt(ct.get(1)), Util.toInt(ct.get(2)), Util.toInt(ct.get(3)))
          : UIUtil.rgb(Util.toInt(ct.get(0)), Util.toInt(ct.get(1)), Util.toInt(ct.get(2))));
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  public static ComponentTool2 fromJson2(Map m) {
    ComponentTool2 t = new ComponentTool2();
    String name = (String)m.get("name");
    if (!Util.isEmpty(name)) t.name = name;

    t.colors = new ArrayList<>();
    // Preset layout, used when both id and baseTool are present; the other branch below reads the
    // map written by toJson.
    if (m.containsKey("id") && m.containsKey("baseTool")) {
      t.uniqueId = (String)m.get("id");
      // Colors keep their slot position: earlier slots are padded with null before adding. With no
      // color1 and color2 "255,0,0", the list becomes [null, red]. A color that fails to parse
      // adds nothing, so the list stops at the padding.
      if (m.containsKey("color1")) {
        var c = parseColor((String)m.get("color1"));
        if (c != null) t.colors.add(c);
      }
      if (m.containsKey("color2")) {
        while (t.colors.size() < 1) t.colors.add(null);
        var c = parseColor((String)m.get("color2"));
        if (c != null) t.colors.add(c);
      }
      if (m.containsKey("color3")) {
        while (t.colors.size() < 2) t.colors.add(null);
        var c = parseColor((String)m.get("color3"));
        if (c != null) t.colors.add(c);
      }
      if (m.containsKey("color4")) {
        while (t.colors.size() < 3) t.colors.add(null);
        var c = parseColor((String)m.get("color4"));
        if (c != null) t.colors.add(c);
      }
      try {
        // valueOf throws on an unknown name, which the catch below turns into a null result.
        Enums.Tool baseTool = Enums.Tool.valueOf((String)m.get("baseTool"));
        FigureModel baseModel = switch (baseTool) {
          case FORK_TOOL -> new Fork();
          case ARROW_TOOL -> new ArrowTool();
          case FIB_EXP_TOOL -> new Expansion();
          case VWAP_TOOL -> new VwapFigure();
          case VOLUME_PROFILE_TOOL -> new VolumeProfileFigure();
          case REGRESSION_TOOL, REG_CHANNEL_STD_TOOL, REG_CHANNEL_TOOL -> new RegressionLine();
          case AUTO_HARMONIC_TOOL, AUTO_ABCD_TOOL, ABCD_TOOL, ALT_BAT_TOOL, GARTLEY_TOOL, BAT_TOOL, CRAB_TOOL, DEEP_CRAB_TOOL,
              BUTTERFLY_TOOL, THREE_DRIVES_TOOL, FIVE_0_TOOL -> new HarmonicStudy();
          case CORRECTION_TOOL -> new WaveModel(Enums.Wave.CORRECTION);
          case COMBINATION_TOOL -> new WaveModel(Enums.Wave.COMBINATION);
          case IMPULSE_TOOL -> new WaveModel(Enums.Wave.IMPULSE);
          case TRIANGLE_TOOL -> new WaveModel(Enums.Wave.TRIANGLE);
          case ENDING_DIAGONAL_TOOL -> new WaveModel(Enums.Wave.ENDING_DIAGONAL);
          case LEADING_DIAGONAL_TOOL -> new WaveModel(Enums.Wave.LEADING_DIAGONAL);
          case AUTO_WAVE_TOOL -> new WaveModel(Enums.Wave.IMPULSE);
          case WAVE1_MARKER_TOOL, WAVE2_MARKER_TOOL, WAVE3_MARKER_TOOL, WAVE4_MARKER_TOOL, WAVE5_MARKER_TOOL -> new EWMarker();
          case WAVEA_MARKER_TOOL, WAVEB_MARKER_TOOL, WAVEC_MARKER_TOOL -> new EWMarker();
          case WAVED_MARKER_TOOL, WAVEE_MARKER_TOOL, WAVEF_MARKER_TOOL, WAVEG_MARKER_TOOL, WAVEH_MARKER_TOOL, WAVEI_MARKER_TOOL -> new EWMarker();
          case WAVEW_MARKER_TOOL, WAVEX_MARKER_TOOL, WAVEY_MARKER_TOOL, WAVEZ_MARKER_TOOL -> new EWMarker();
          case CIRCLE_MARKER_TOOL, DIAMOND_MARKER_TOOL, SQUARE_MARKER_TOOL, OCTOGON_MARKER_TOOL,
              TRIANGLE_UP_MARKER_TOOL, TRIANGLE_DOWN_MARKER_TOOL, PRICE_MARKER_TOOL, ARROW_UP_MARKER_TOOL, ARROW_DOWN_MARKER_TOOL -> new MarkerModel();
          case BOX_TOOL, ROUNDED_BOX_TOOL -> new BoxFigure();
          case PRICE_LABEL_TOOL -> new PriceLabelModel();
          case TIME_LABEL_TOOL -> new TimeLabelSettings();
          case TEXT_TOOL -> new CommentModel();
          case NOTE_TOOL -> new NoteModel();
          case TPO_TOOL -> new TpoSettings();
          case RESIST_TOOL, SUPPORT_TOOL -> new SupportResistance2();
          case CHANNEL_TOOL -> new ChannelModel();
          case LINE_TOOL, HORIZONTAL_LINE_TOOL, FIB_ARC_TOOL, FIB_CIRCLE_TOOL, FIB_RATIO_TOOL, FIB_EXT_TOOL -> new LineFigure();
          case FIB_FAN_TOOL, FIB_RETRACE_TOOL -> new LineFigure();
          case FIB_TIME_TOOL -> new TimelineFigure();
          case PL1_BUY_TOOL, PL1_SELL_TOOL, PL2_BUY_TOOL, PL2_SELL_TOOL, PL3_BUY_TOOL, PL3_SELL_TOOL -> new ProfitLossSettings();
          case LABELLED_LINE_TOOL -> new LabelLine();
          case BOX_CALLOUT_TOOL, LINE_CALLOUT_TOOL -> new CalloutFigure();
          case ANNOTATION_TOOL, CURLY_ANNOTATION_TOOL -> new CalloutFigure();
          default -> null;
        };
        // Reached through the default case, for base tools with no matching figure.
        if (baseModel == null) {
          System.err.println("ComponentTool::fromJson() unhandled base tool: " + baseTool);
          return null;
        }
        // Without stored defaults for this id, the figure keeps its plain settings and still
        // produces a renderer; the missing defaults are only logged.
        if (Util.isEmpty(Defaults.get(t.uniqueId))) System.err.println("ComponentTool::fromJson() defaults not found! " + baseTool + " " + t.uniqueId);
        else baseModel.parseSpecialSymbol(t.uniqueId);
        // The renderer must be a ComponentModel; if the cast fails, the catch returns null.
        t.model = (ComponentModel)baseModel.createDefaultRenderer();
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      }
      return t;
    }
    // Layout written by toJson; a missing uniqueId gets a fresh GUID, so the tool still has an id.
    t.uniqueId = (String)m.get("uniqueId");
    if (Util.isEmpty(t.uniqueId)) t.uniqueId = Util.newGUID();
    List<String> cs = (List<String>)m.get("colors");
    if (!Util.isEmpty(cs)) {
      for (var c : cs) {
        Color clr = UIUtil.decodeColor(c);
        // A color string that cannot be decoded becomes white instead of being dropped, which
        // keeps the list aligned with the icon paths.
        if (clr == null) clr = Colors.white;
        t.colors.add(clr);
      }
    }
    Map model = (Map)m.get("model");
    // Without a nested model map the tool cannot be built, so the whole entry is rejected.
    if (model == null) {
      Util.log.warning("CustomTool::fromJson() unable to convert custom tool: " + m);
      return null;
    }
    // The optional "t" key selects the model class, and COMPONENT is the default when it is
    // absent.
    Enums.ModelType type = model.containsKey("t") ? ChartUtil.toEnum(Enums.ModelType.class, model.get("t")) : Enums.ModelType.COMPONENT;
    if (type == Enums.ModelType.RATIO_COMPONENT)
      t.model = new RatioModel(model);
    else if (type == Enums.ModelType.WAVE)
      t.model = new app.wave.WaveModel(model);
    else
      t.model = new ComponentModel(model);

    return t;
  }

  /** Saves this tool to a map */
  public Map toJson() {
    // The model writes its state into the nested map, which fromJson2 reads back under "model".
    Map m = new HashMap();
    if (model != null) model.saveToMap(m);
    List colors = new ArrayList();
    for (Color c : (List<Color>)this.colors) colors.add(UIUtil.formatColor(c));
    Map tool = new HashMap();
    tool.put("uniqueId", uniqueId);
    // The name is written only when set, so a tool without one falls back to the descriptor name
    // through getName.
    if (!Util.isEmpty(name)) tool.put("name", name);
    tool.put("colors", colors);
    tool.put("model", m);
    return tool;
  }

  @Override
  public String getName() { return Util.isEmpty(name)? getTool().getStudy().getName() : name; }
  public void setName(String name) { this.name = name; }

  /** @return an unmodifiable view of the colors */
  public List<Color> getColors() { return Collections.unmodifiableList(colors); }
  /**
   * Stores the given list as is, without copying it.
   */
  public void setColors(List colors) { this.colors = colors; }

  public ComponentModel getModel() { return model; }
  public void setModel(ComponentModel model) { this.model = model; }

  public ToolDescriptor getTool() { return model == null ? null : model.getDefinition(); }
  public ComponentDescriptor getSettings() { return getTool() == null ? null : getTool().getStudy(); }

  public String getUniqueId() { return uniqueId; }

  @Override
  public FXIcon getIcon() {
    // Tints the descriptor's path icon with this tool's colors; the icon must be a PathIcon.
    return ((PathIcon)model.getDefinition().getStudy().getIcon()).withColorList(colors);
  }

  /** @return a clone of this tool with a different name */
  public ComponentTool2 withName(String name) {
    var c = copy();
    c.name = name;
    return c;
  }

  /** @return a clone of this tool with a different model */
  public ComponentTool2 withModel(ComponentModel m) {
    var c = copy();
    c.model = m;
    return c;
  }

  /** @return a clone of this tool with different colors */
  public ComponentTool2 withColors(List colors) {
    // The given list is shared with the clone, so later changes to it show in the clone.
    var c = copy();
    c.colors = colors;
    return c;
  }

  /** @return a copy of this tool */
  public ComponentTool2 copy() {
    try {
      var t = (ComponentTool2)super.clone();
      // The clone gets its own model copy and color list, so edits to the clone do not reach this
      // tool.
      t.model = model.createCopy();
      t.colors = new ArrayList(colors);
      return t;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /////////////////////////////////////////////////////////////////////
  // Identifiable implementation

  @Override
  public String getId() { return uniqueId; }

  /////////////////////////////////////////////////////////////////////
  // Action implementation

  @Override
  public String getLongName() {
    return getName();
  }

  @Override
  public javafx.scene.Node getGraphic() { return getIcon().createNode(); }

  @Override
  public boolean isAllowed() {
    // The tool is allowed only when the feature named by the descriptor is available.
    return FeatureAccess.hasFeature(model.getDefinition().getStudy().getFeature());
  }

  @Override
  public Object getCategory() {
    // Uses the first of the descriptor's categories.
    return model.getDefinition().getStudy().getCategories().get(0);
  }

  @Override
  public boolean equals(Object o) {
    if (o == null) return false;
    if (o == this) return true;
    try {
      // An object that is not a ComponentTool2 throws on this cast and falls through to false.
      ComponentTool2 t = (ComponentTool2)o;
      return (Util.compare(getId(), t.getId()) && Util.compare(getName(), t.getName()) &&
          Util.compare(getIcon(), t.getIcon()) && Util.compare(model, t.model) );
    } catch (Exception e) { // ignore
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Hashes only the id; this agrees with equals, which also requires equal ids.
    return getId().hashCode();
  }

  @Override
  public Object clone() {
    // Delegates to copy, so clones also get their own model and color list.
    return copy();
  }


}
