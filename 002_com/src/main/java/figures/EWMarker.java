/*
 * Models an Elliott wave label placed at one center point, with its wave type and degree held in
 * the settings and mirrored into two fields. onChange refreshes those fields whenever the degree
 * or waveType key changes, so getDegree5 and getWaveType read the cached copies.
 * createDefaultRenderer maps the wave type to a registered tool id and builds the component. It
 * passes the degree, and the font and text color only when customised. Without a custom font,
 * getFont2 falls back to the font of the degree's descriptor in the Elliott wave settings.
 */
package figures;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.DegreeDescriptor;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.SettingsBase;

import app.analysis.StudyBase;
import app.icons.ComponentModel;
import app.icons.ComponentRegistry;
import app.icons.ToolDescriptor;
import chart.settings.CoordinatePoint;
import settings.EnumValue;
import settings.FontSetting;

import java.awt.Color;
import java.awt.Font;

public class EWMarker extends FigureModel {
  /**
   * Cache of the degree setting, assigned only in onChange, so it stays null until a degree change
   * is seen.
   */
  private Enums.WaveDegree degree;
  private Enums.WaveType waveType;

  public EWMarker() {
    super();
  }

  public EWMarker(Enums.WaveType wt, CoordinatePoint pt) {
    super();
    setPoint(Enums.Coordinate.CENTER, pt);
    setLineWidth2(1f);
    setWaveType(wt);
  }

  @Override
  public StudyBase createDefaultRenderer() {
    // Several wave types share an id: X and X2 both use ewmarker_x, and the three ORIGIN types all
    // use ewmarker_0.
    String toolId = switch (getWaveType()) {
      case W -> "ewmarker_w";
      case X -> "ewmarker_x";
      case X2 -> "ewmarker_x";
      case Y -> "ewmarker_y";
      case Z -> "ewmarker_z";
      case ONE -> "ewmarker_1";
      case TWO -> "ewmarker_2";
      case THREE -> "ewmarker_3";
      case FOUR -> "ewmarker_4";
      case FIVE -> "ewmarker_5";
      case A -> "ewmarker_a";
      case B -> "ewmarker_b";
      case C -> "ewmarker_c";
      case D -> "ewmarker_d";
      case E -> "ewmarker_e";
      case F -> "ewmarker_f";
      case G -> "ewmarker_g";
      case H -> "ewmarker_h";
      case I -> "ewmarker_i";
      case ORIGIN_C -> "ewmarker_0";
      case ORIGIN_M -> "ewmarker_0";
      case ORIGIN_X -> "ewmarker_0";
    };

    ToolDescriptor tool = ComponentRegistry.getComponent(toolId);
    // An unregistered id is logged and yields null instead of a renderer.
    if (tool == null) {
      Util.log.warning("toolId not found: " + toolId);
      return null;
    }
    ComponentModel cm = tool.createDrawing(null);
    applyTo(cm);
    SettingsBase set = cm.getSettings();
    set.set("degree", new EnumValue(getDegree5()));
    // Font and color travel together, so setting either one sends both; with only a color set, the
    // font still comes from the degree descriptor through getFont2.
    if (!isDefaultFont()) {
      Font font = getFont2();
      Color color = getTextColor();
      set.set("font", new FontSetting(font, color));
    }
    cm.onSettingsChanged();
    return cm;
  }

  @Override
  public boolean supportsFont() {
    return true;
  }

  @Override
  public String getTypeId() {
    return "ewmarker";
  }

  public Enums.WaveDegree getDegree5() {
    return degree;
  }

  public void setDegree(Enums.WaveDegree degree) {
    set("degree", degree);
  }

  public Enums.WaveType getWaveType() {
    return waveType;
  }

  public void setWaveType(Enums.WaveType waveType) {
    set("waveType", waveType);
  }

  @Override
  public void setFont(Font font) {
    set("font", font);
  }

  @Override
  public Font getFont2() {
    if (has("font")) return (Font)get("font");
    // Fallback when no explicit font is stored: looks up the descriptor for the cached degree and
    // returns null if there is none.
    DegreeDescriptor desc = AppConfig.getElliottWaveSettings().getDegree(getDegree5());
    return desc == null ? null : desc.getFont();
  }

  /** Returns true if this marker is using the default font and text color.  If false then custom setting have been applied. */
  public boolean isDefaultFont() {
    return !has("font") && !has("fontColor");
  }

  @Override
  public void setTextColor(Color color) {
    set("fontColor", color);
  }

  @Override
  public Color getTextColor() {
    return (Color)get("fontColor");
  }

  @Override
  protected void onChange(String key, Object oldValue, Object value) {
    super.onChange(key, oldValue, value);
    // Keeps the cached fields in step; without this the getters would keep returning stale values
    // after set.
    if (Util.compare(key, "degree")) degree = (Enums.WaveDegree)get("degree");
    if (Util.compare(key, "waveType")) waveType = (Enums.WaveType)get("waveType");
  }

  @Override
  public Settings.Definition getDefinition() {
    return DEFINITION;
  }

  private static Settings.Definition DEFINITION = new EWMarkerDefinition();
}
