/*
 * Figure model for a Gann angle line, held as an origin point, a control point and an angle preset
 * stored as an integer Point under the "angle" key. createDefaultRenderer maps the preset to one
 * of eleven fixed descriptors and draws a component from it. It then copies this figure's settings
 * in and renames the origin and control points to the component's start and end, using a relative
 * anchor instead when the control point is relative. readXml restores the preset from an "x,y"
 * attribute after the base class has read the element.
 */
package figures;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.Coordinate;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.List;

import org.w3c.dom.Element;

import app.analysis.StudyBase;
import app.quameto.GannAngleDescriptor;
import app.icons.ComponentModel;
import app.icons.ToolDescriptor;
import chart.settings.CoordinatePoint;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import settings.AnchorValue;

public class GannAngleFigure extends RatioBase {

  public GannAngleFigure() {}

  public GannAngleFigure(CoordinatePoint p1, CoordinatePoint p2, Point angle) {
    this(p1, p2, angle, false);
  }

  /**
   * Stores p1 as the origin and p2 as the control point, then the angle and the extended flag; the
   * three-argument form passes extended as false.
   */
  public GannAngleFigure(CoordinatePoint p1, CoordinatePoint p2, Point angle, boolean extended) {
    setPoint(Enums.Coordinate.ORIGIN, p1);
    setPoint(Enums.Coordinate.CONTROL, p2);
    setAngle(angle);
    setExtended(extended);
  }

  /**
   * Starts from the 1x1 descriptor and replaces it only when the preset matches a listed pair. For
   * example, (4,1) gives gann_angle_4x1 with X_4_1, while a null preset or an unlisted pair such
   * as (3,2) stays 1x1.
   */
  @Override
  public StudyBase createDefaultRenderer() {
    ToolDescriptor t = new GannAngleDescriptor("gann_angle_1x1", "CMP_GANN_1X1", Enums.GannAngle.X_1_1);
    Point angle = getDefaultPreset();
    if (angle != null) {
      int x = angle.x;
      int y = angle.y;
      if (x == 1 && y == 1) t = new GannAngleDescriptor("gann_angle_1x1", "CMP_GANN_1X1", Enums.GannAngle.X_1_1);
      if (x == 2 && y == 1) t = new GannAngleDescriptor("gann_angle_2x1", "CMP_GANN_2X1", Enums.GannAngle.X_2_1);
      if (x == 3 && y == 1) t = new GannAngleDescriptor("gann_angle_3x1", "CMP_GANN_3X1", Enums.GannAngle.X_3_1);
      if (x == 4 && y == 1) t = new GannAngleDescriptor("gann_angle_4x1", "CMP_GANN_4X1", Enums.GannAngle.X_4_1);
      if (x == 8 && y == 1) t = new GannAngleDescriptor("gann_angle_8x1", "CMP_GANN_8X1", Enums.GannAngle.X_8_1);
      if (x == 16 && y == 1) t = new GannAngleDescriptor("gann_angle_16x1", "CMP_GANN_16X1", Enums.GannAngle.X_16_1);
      if (x == 1 && y == 2) t = new GannAngleDescriptor("gann_angle_1x2", "CMP_GANN_1X2", Enums.GannAngle.X_1_2);
      if (x == 1 && y == 3) t = new GannAngleDescriptor("gann_angle_1x3", "CMP_GANN_1X3", Enums.GannAngle.X_1_3);
      if (x == 1 && y == 4) t = new GannAngleDescriptor("gann_angle_1x4", "CMP_GANN_1X4", Enums.GannAngle.X_1_4);
      if (x == 1 && y == 8) t = new GannAngleDescriptor("gann_angle_1x8", "CMP_GANN_1X8", Enums.GannAngle.X_1_8);
      if (x == 1 && y == 16) t = new GannAngleDescriptor("gann_angle_1x16", "CMP_GANN_1X16", Enums.GannAngle.X_1_16);
    }
    // The component is built without a graph and then receives this figure's settings through
    // applyToFigure with the chosen descriptor.
    ComponentModel renderer = t.createDrawing((ChartGraph)null);
    applyToFigure(renderer, t);
    // the component expects start/end where this figure stores origin/control
    Coordinate orgin = renderer.removeCoordinate("origin");
    if (orgin != null) {
      renderer.setCoordinate("start", orgin);
    }
    // The control coordinate is always removed from the component. A relative control point
    // becomes a dx/dy anchor with relEnd switched on, an absolute one becomes the end coordinate,
    // and a missing one leaves no end at all.
    CoordinatePoint control = getPoint(Enums.Coordinate.CONTROL);
    renderer.removeCoordinate("control");
    if (control != null) {
      if (control.isRelative()) {
        renderer.setProperty("relLoc", new AnchorValue(control.getDx(), control.getDy()));
        renderer.setBooleanProperty("relEnd", true);
      } else {
        renderer.setCoordinate("end", control.toCoordinate());
      }
    }
    
    // Runs after every coordinate and property is in place, so the component recomputes from its
    // final state.
    renderer.onSettingsChanged();
    return renderer;
  }

  @Override
  public String getTypeId() {
    return "gannAngle";
  }

  @Override
  public boolean supportsUnderlay() {
    return true;
  }

  @Override
  public boolean supportsFill() {
    return false;
  }

  /**
   * Casts the stored "angle" value to Point; returns null when no angle has been set.
   */
  public Point getDefaultPreset() {
    return (Point)get("angle");
  }

  public void setAngle(Point2D angle) {
    set("angle", angle);
  }

  /**
   * The attribute is read as two comma-separated integers, so "2,1" becomes Point(2,1). An empty
   * or absent attribute leaves the angle as the base read left it, and fewer than two tokens makes
   * toks.get(1) throw.
   */
  @Override
  protected void readXml(Element el) {
    super.readXml(el);
    String s = el.getAttribute("angle");
    if (!Util.isEmpty(s)) {
      List<String> toks = Util.tokenize(s, ',');
      setAngle(new Point(Util.toInt(toks.get(0)), Util.toInt(toks.get(1))));
    }
  }

  @Override
  public Settings.Definition getDefinition() {
    return definition;
  }
  /**
   * One definition instance is shared by every GannAngleFigure.
   */
  private static Settings.Definition definition = new GannAngleDefinition();

}
