/*
 * Defines a ratio figure by a source leg (SRC_START to SRC_END) and a target leg (START to END),
 * and its default renderer is built from a FibRatioComponent drawing created with no graph.
 * applyToFigure configures the drawing, and onSettingsChanged then lets it pick up the result.
 */
package figures;

import app.icons.RatioModel;
import chart.settings.CoordinatePoint;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.ui.draw.figure.component.general.FibRatioComponent;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import app.analysis.StudyBase;

public class RatioFigure extends RatioBase
{
  public RatioFigure()
  {
  }
  
  public RatioFigure(CoordinatePoint srcSP, CoordinatePoint srcEP, CoordinatePoint sp, CoordinatePoint ep)
  {
    setPoint(Coordinate.SRC_START, srcSP);
    setPoint(Coordinate.SRC_END, srcEP);
    setPoint(Coordinate.START, sp);
    setPoint(Coordinate.END, ep);
  }

  @Override
  public StudyBase createDefaultRenderer()
  {
    FibRatioComponent fd = new FibRatioComponent();
    // The drawing is cast to RatioModel, so the component must produce that type.
    RatioModel fib = (RatioModel)fd.createDrawing((ChartGraph)null);
    applyToFigure(fib, fd);
    fib.onSettingsChanged();
    return fib;
  }
  
  @Override
  public String getTypeId()
  {
    return "ratio";
  }
  
  @Override
  public boolean supportsUnderlay() { return true; }
}
