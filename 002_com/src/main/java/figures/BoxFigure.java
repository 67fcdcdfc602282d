/*
 * Models a rectangular box figure defined by a top-left and a bottom-right point, with flags for
 * rounded corners and for horizontal and vertical dividers kept as keyed settings. The keys and
 * their defaults come from the shared BoxFigureDefinition. createDefaultRenderer turns the figure
 * into a rectangle drawing: applyTo copies the common figure settings onto it, the box keys are
 * then mapped to the drawing's type, divider and fill settings, and onSettingsChanged is called
 * last. readXml loads the base attributes first and then the box attributes.
 */
package figures;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;

import app.analysis.StudyBase;
import app.icons.ComponentModel;
import chart.settings.CoordinatePoint;
import settings.EnumValue;

import com.melsanex.platform.ui.draw.figure.component.general.RectangleComponent;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.Color;

import org.w3c.dom.Element;

public class BoxFigure extends FigureModel {

  @Override
  public Settings.Definition getDefinition() {
    return definition;
  }

  /**
   * One definition instance is shared by every BoxFigure and is returned by getDefinition.
   */
  private static Settings.Definition definition = new BoxFigureDefinition();

  public BoxFigure() {}

  /**
   * Stores the two corners and starts with a line width of 2.
   */
  public BoxFigure(CoordinatePoint p1, CoordinatePoint p2) {
    setPoint(Enums.Coordinate.TOP_LEFT, p1);
    setPoint(Enums.Coordinate.BOTTOM_RIGHT, p2);
    setLineWidth2(2f);
  }

  @Override
  public StudyBase createDefaultRenderer() {
    ComponentModel d = new RectangleComponent().createDrawing((ChartGraph) null);
    // The box-specific keys are written after applyTo, so they take precedence over any value
    // applyTo set for the same keys.
    applyTo(d);
    SettingsBase s = d.getSettings();
    if (isRounded()) {
      s.set("type", new EnumValue(Enums.BoxType.ROUNDED));
    } else {
      s.set("type", new EnumValue(Enums.BoxType.RECTANGLE));
    }
    s.set("hdiv", new LineInfo(isHorizontalDividerShown()));
    s.set("vdiv", new LineInfo(isVerticalDividerShown()));
    // The fill colour is read from "fillColor", and the fill flag from "fill" with false passed as
    // its fallback.
    s.set("fill", new ColorInfo((Color) get("fillColor"), is("fill", false)));
    // Called once, after all keys are set, so the drawing sees the complete settings.
    d.onSettingsChanged();
    return d;
  }

  @Override
  public String getTypeName() {
    return "box";
  }

  @Override
  public boolean supportsUnderlay() {
    return true;
  }

  @Override
  public boolean supportsFill() {
    return true;
  }

  @Override
  public boolean supportsOutline() {
    return true;
  }

  public boolean isHorizontalDividerShown() {
    return is("showHDiv");
  }

  public void setHorizontalDividerShown(boolean showHorizontalDivider) {
    set("showHDiv", showHorizontalDivider);
  }

  public boolean isVerticalDividerShown() {
    return is("showVDiv");
  }

  public void setVerticalDividerShown(boolean showVerticalDivider) {
    set("showVDiv", showVerticalDivider);
  }

  public void setRounded(boolean rounded) {
    set("rounded", rounded);
  }

  public boolean isRounded() {
    return is("rounded");
  }

  @Override
  protected void readXml(Element e) {
    super.readXml(e);
    String s = e.getAttribute("showHDiv");
    // A divider flag changes only when its attribute is present and non-empty, so a missing
    // attribute keeps the current value, which is false by default.
    if (!Util.isEmpty(s)) setHorizontalDividerShown(Util.toBoolean(s));
    s = e.getAttribute("showVDiv");
    if (!Util.isEmpty(s)) setVerticalDividerShown(Util.toBoolean(s));
    // Unlike the divider flags, rounded has no empty check and is always assigned from
    // Util.toBoolean of the attribute.
    setRounded(Util.toBoolean(e.getAttribute("rounded")));
  }
}
