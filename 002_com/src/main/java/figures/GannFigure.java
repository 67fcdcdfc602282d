/*
 * Figure model for a Gann fan or Gann grid spanning a start and an end point, with the variant
 * held in the "gannType" setting. createDefaultRenderer picks the descriptor for that variant,
 * draws a component and copies the settings in. For grids only, it moves start and end to control1
 * and control2 before the component recomputes.
 */
package figures;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.ui.draw.figure.component.general.GannFanComponent;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import app.analysis.StudyBase;
import app.quameto.GannGridDescriptor;
import app.icons.ComponentModel;
import app.icons.ToolDescriptor;
import chart.settings.CoordinatePoint;

public class GannFigure extends FigureModel {

  public GannFigure() {}

  public GannFigure(CoordinatePoint p1, CoordinatePoint p2) {
    setPoint(Enums.Coordinate.START, p1);
    setPoint(Enums.Coordinate.END, p2);
  }

  @Override
  public StudyBase createDefaultRenderer() {
    ToolDescriptor t;
    // A null gannType makes the enum switch throw a NullPointerException, and any type other than
    // FAN or GRID throws as well.
    switch (getGannType()) {
      case FAN:
        t = new GannFanComponent();
        break;
      case GRID:
        t = new GannGridDescriptor();
        break;
      default:
        throw new MatchException(null, null);
    }

    ComponentModel renderer = t.createDrawing((ChartGraph)null);
    applyTo(renderer);
    // the grid component is placed by its control points
    if (getGannType() == Enums.GannType.GRID) {
      // A coordinate that the component does not have is simply not copied to its control key.
      Coordinate s = renderer.removeCoordinate("start");
      if (s != null) {
        renderer.setCoordinate("control1", s);
      }
      s = renderer.removeCoordinate("end");
      if (s != null) {
        renderer.setCoordinate("control2", s);
      }
    }
    renderer.onSettingsChanged();
    return renderer;
  }

  @Override
  public String getTypeId() {
    return "gann";
  }

  public Enums.GannType getGannType() {
    return (Enums.GannType)get("gannType");
  }

  public void setGannType(Enums.GannType type) {
    set("gannType", type);
  }

  @Override
  public boolean supportsUnderlay() {
    return true;
  }

  @Override
  public Settings.Definition getDefinition() {
    return definition;
  }
  private static Settings.Definition definition = new GannDefinition();
}
