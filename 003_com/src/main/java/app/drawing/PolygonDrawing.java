/*
 * Models a filled, outlined, lockable polygon of three or four chart points. Each point
 * constructor stores the point count as polygonType. createDefaultRenderer reads that type back to
 * choose a triangle or quad component, then applies the shared renderer settings.
 */
package app.drawing;

import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.PolygonType;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.ui.draw.figure.component.general.QuadComponent;
import com.melsanex.platform.ui.draw.figure.component.general.TriangleComponent;
import chart.study.ChartElement;
import points.ChartPoint;
import ratio.ActionDefinition;
import ratio.ComponentInstance;

public class PolygonDrawing extends ComponentModel {
  /**
   * Shared by every polygon instance.
   */
  private static Settings.Definition definition = new PolygonDefinition();

  public PolygonDrawing() {
  }

  @Override
  public Settings.Definition getDefinition() {
    return definition;
  }

  /**
   * Three points make a triangle; both point constructors also start with a line width of 2.0.
   */
  public PolygonDrawing(ChartPoint p1, ChartPoint p2, ChartPoint p3) {
    this.setPoint(Coordinate.P1, p1);
    this.setPoint(Coordinate.P2, p2);
    this.setPoint(Coordinate.P3, p3);
    this.set("polygonType", PolygonType.TRIANGLE);
    this.setLineWidth2(2.0f);
  }

  public PolygonDrawing(ChartPoint p1, ChartPoint p2, ChartPoint p3, ChartPoint p4) {
    this.setPoint(Coordinate.P1, p1);
    this.setPoint(Coordinate.P2, p2);
    this.setPoint(Coordinate.P3, p3);
    this.setPoint(Coordinate.P4, p4);
    this.set("polygonType", PolygonType.QUAD);
    this.setLineWidth2(2.0f);
  }

  @Override
  public ChartElement createDefaultRenderer() {
    // Quad is the default, so any type other than TRIANGLE renders as a quad, including the
    // absence of a type after the no-argument constructor.
    ActionDefinition actionDef = new QuadComponent();
    if (getPolygonType() == PolygonType.TRIANGLE) {
      actionDef = new TriangleComponent();
    }
    ComponentInstance cr = actionDef.create(null);
    applyRendererSettings(cr);
    // complete() comes after the settings are applied, the same order every renderer builder in
    // these drawings follows.
    cr.complete();
    return cr;
  }

  @Override
  public boolean supportsOutline() {
    return true;
  }

  @Override
  public boolean supportsFill() {
    return true;
  }

  @Override
  public String getType() {
    return "polygon";
  }

  @Override
  public boolean supportsLocking() {
    return true;
  }

  public PolygonType getPolygonType() {
    return (PolygonType) get("polygonType");
  }
}
