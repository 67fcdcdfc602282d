/*
 * Polygon figure with three or four points, whose polygonType setting decides which shape
 * descriptor renders it. Each point-taking constructor sets the points, the type that matches the
 * point count and a 2.0 line width. createDefaultRenderer turns the type into a triangle or
 * quadrilateral drawing.
 */
package figures;

import app.analysis.StudyBase;
import app.icons.ComponentModel;
import app.icons.ToolDescriptor;
import chart.settings.CoordinatePoint;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.ui.draw.figure.component.general.QuadrilateralDescriptor;
import com.melsanex.platform.ui.draw.figure.component.general.TriangleDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

public class PolygonModel extends FigureModel {
  @Override
  public Definition getDefinition() { return definition; }
  private static Definition definition = new PolygonDefinition();

  public PolygonModel() {}

  /**
   * Three points always give TRIANGLE; the type is written to the settings here even though
   * PolygonDefinition also defaults it to TRIANGLE.
   */
  public PolygonModel(CoordinatePoint p1, CoordinatePoint p2, CoordinatePoint p3) {
    setPoint(Enums.Coordinate.P1, p1);
    setPoint(Enums.Coordinate.P2, p2);
    setPoint(Enums.Coordinate.P3, p3);
    set("polygonType", Enums.PolygonType.TRIANGLE);
    setLineWidth2(2.0f);
  }

  public PolygonModel(CoordinatePoint p1, CoordinatePoint p2, CoordinatePoint p3, CoordinatePoint p4) {
    setPoint(Enums.Coordinate.P1, p1);
    setPoint(Enums.Coordinate.P2, p2);
    setPoint(Enums.Coordinate.P3, p3);
    setPoint(Enums.Coordinate.P4, p4);
    set("polygonType", Enums.PolygonType.QUAD);
    setLineWidth2(2.0f);
  }

  @Override
  public StudyBase createDefaultRenderer()  {
    // Quadrilateral is the fallback: any type other than TRIANGLE, including QUAD or a null type,
    // gets the quadrilateral descriptor.
    ToolDescriptor descriptor = new QuadrilateralDescriptor();
    if (getPolygonType() == Enums.PolygonType.TRIANGLE) {
      descriptor = new TriangleDescriptor();
    }
    ComponentModel model = descriptor.createDrawing((ChartGraph) null);
    applyTo(model);
    model.onSettingsChanged();
    return model;    
  }

  @Override
  public String getTypeId() { return "polygon"; }

  @Override
  public boolean supportsUnderlay() { return true; }

  @Override
  public boolean supportsFill() { return true; }

  @Override
  public boolean supportsOutline() { return true; }

  public Enums.PolygonType getPolygonType() { return (Enums.PolygonType)get("polygonType"); }  
}
