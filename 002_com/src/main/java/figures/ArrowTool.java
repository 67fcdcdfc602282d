/*
 * Models an arrow drawing tool whose shape is straight, quadratic or cubic, kept as settings
 * entries plus named coordinate points. The constructors set the type, the arrow flag and the
 * points. setArrowType places or removes control points to match the type, and loadFromXml
 * restores saved attributes. createDefaultRenderer turns the stored state into a StraightArrow
 * drawing for display. Settings keys and their defaults come from ArrowDefinition through the
 * shared DEFINITION instance.
 */
package figures;

import chart.settings.CoordinatePoint;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.ArrowType;
import com.melsanex.common.Enums.Size;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.figure.component.general.StraightArrow;
import settings.EnumValue;

import app.analysis.StudyBase;
import app.icons.ComponentModel;

import org.w3c.dom.Element;

public class ArrowTool extends FigureModel {
  /**
   * One definition instance shared by every ArrowTool; getDefinition returns it.
   */
  private static Settings.Definition DEFINITION = new ArrowDefinition();

  public ArrowTool() {
  }

  public ArrowTool(CoordinatePoint start, CoordinatePoint end, boolean start_arrow) {
    // setArrowType runs before any point is set, so it finds no start or end and returns early.
    // The points passed in are then set directly, and no control points are generated.
    setArrowType(ArrowType.STRAIGHT);
    setShowArrow(start_arrow);
    setPoint(Enums.Coordinate.START, start);
    setPoint(Enums.Coordinate.END, end);
    setFill(false);
  }

  public ArrowTool(CoordinatePoint start, CoordinatePoint end, CoordinatePoint control, boolean start_arrow) {
    // The single quad control point is stored under CONTROL; createDefaultRenderer later moves it
    // to control1 for the drawing.
    setArrowType(ArrowType.QUAD);
    setShowArrow(start_arrow);
    setPoint(Enums.Coordinate.START, start);
    setPoint(Enums.Coordinate.END, end);
    setPoint(Enums.Coordinate.CONTROL, control);
    setFill(false);
  }

  public ArrowTool(CoordinatePoint start, CoordinatePoint end, CoordinatePoint control1, CoordinatePoint control2, boolean start_arrow) {
    setArrowType(ArrowType.CUBIC);
    setShowArrow(start_arrow);
    setPoint(Enums.Coordinate.START, start);
    setPoint(Enums.Coordinate.END, end);
    setPoint(Enums.Coordinate.CONTROL1, control1);
    setPoint(Enums.Coordinate.CONTROL2, control2);
    setFill(false);
  }

  /**
   * Builds an empty StraightArrow drawing, hands it to applyTo, then overrides the arrow-specific
   * settings. onSettingsChanged comes last, after the settings and coordinates have been
   * rewritten.
   */
  @Override
  public StudyBase createDefaultRenderer() {
    ComponentModel figure = new StraightArrow().createDrawing(null);
    applyTo(figure);
    SettingsBase settings = figure.getSettings();
    settings.set("arrowType", new EnumValue(getArrowType()));
    // The size value also carries the show-arrow flag, so both reach the drawing through one
    // setting.
    settings.set("size", new EnumValue(getSize(), isShowArrow()));
    // The figure expects the quad control point under "control1"
    Coordinate coord = figure.removeCoordinate("control");
    if (coord != null)
      figure.setCoordinate("control1", coord);
    figure.onSettingsChanged();
    return figure;
  }

  @Override
  public String getTypeId() {
    return "arrow";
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

  public boolean isShowArrow() {
    return is("showArrow");
  }

  private void setShowArrow(boolean b) {
    set("showArrow", b);
  }

  public Size getSize() {
    return (Size) get("size");
  }

  public void setSize(Size size) {
    set("size", size);
  }

  public ArrowType getArrowType() {
    return (ArrowType) get("arrowType");
  }

  /**
   * Stores the type and, when both start and end exist, rebuilds the control points for it. QUAD
   * keeps one point at the centre of the box, CUBIC keeps two at one third and two thirds, and any
   * other type removes all three.
   */
  public void setArrowType(ArrowType type) {
    set("arrowType", type);
    CoordinatePoint p1 = getPoint(Enums.Coordinate.START);
    CoordinatePoint p2 = getPoint(Enums.Coordinate.END);

    if (p1 == null || p2 == null)
      return;

    // Place the control points evenly inside the box spanned by start and end
    long t1 = Math.min(p1.getTime(), p2.getTime());
    long t2 = Math.max(p1.getTime(), p2.getTime());
    double v1 = Math.min(p1.getValue(), p2.getValue());
    double v2 = Math.max(p1.getValue(), p2.getValue());

    switch (type) {
      case QUAD:
        removePoint(Enums.Coordinate.CONTROL1);
        removePoint(Enums.Coordinate.CONTROL2);
        // Example: start (time 100, value 10) and end (400, 40) give a control point at (250, 25).
        // Time uses long division, so a span of 301 gives an offset of 150.
        setPoint(Enums.Coordinate.CONTROL, new CoordinatePoint(t1 + (t2 - t1) / 2, v1 + (v2 - v1) / 2));
        break;
      case CUBIC:
        removePoint(Enums.Coordinate.CONTROL);
        // With the same points, CUBIC gives (200, 20) and (300, 30). A time span of 100 truncates
        // to offsets of 33 and 66.
        setPoint(Enums.Coordinate.CONTROL1, new CoordinatePoint(t1 + (t2 - t1) / 3, v1 + (v2 - v1) / 3));
        setPoint(Enums.Coordinate.CONTROL2, new CoordinatePoint(t1 + 2 * (t2 - t1) / 3, v1 + 2 * (v2 - v1) / 3));
        break;
      default:
        removePoint(Enums.Coordinate.CONTROL);
        removePoint(Enums.Coordinate.CONTROL1);
        removePoint(Enums.Coordinate.CONTROL2);
        break;
    }
  }

  /**
   * Reads size, type and showArrow on top of the base load. An unknown size or type name is
   * caught, and the previous value stays.
   */
  @Override
  public void loadFromXml(Element e) {
    super.loadFromXml(e);
    String s = e.getAttribute("size");
    if (!Util.isEmpty(s)) {
      try {
        setSize(Size.valueOf(s));
      } catch (Exception ex) {
      }
    }

    s = e.getAttribute("type");
    if (!Util.isEmpty(s)) {
      try {
        // This runs after the base load, so only the type is set and the loaded control points are kept.
        set("arrowType", ArrowType.valueOf(s));
      } catch (Exception ex) {
      }
    }

    // A missing or empty showArrow attribute resets the flag to true rather than keeping the
    // current value.
    s = e.getAttribute("showArrow");
    if (!Util.isEmpty(s))
      setShowArrow(Util.toBoolean(s));
    else
      setShowArrow(true);
  }

  @Override
  public Settings.Definition getDefinition() {
    return DEFINITION;
  }
}
