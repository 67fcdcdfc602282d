/*
 * Models a guide figure anchored at a single CENTER point, and its value and time accessors read
 * and write that point directly. createDefaultRenderer builds a cross-line drawing with no graph,
 * copies this figure's settings and points into it through applyTo, and then calls
 * onSettingsChanged so the drawing picks them up. The accessors expect a CENTER point to be set
 * already.
 */
package figures;

import app.analysis.StudyBase;
import app.icons.ComponentModel;
import chart.settings.CoordinatePoint;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.ui.draw.figure.component.general.CrossLineComponent;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

public class CrossLineFigure extends GuideFigure
{
  public CrossLineFigure()
  {
  }

  public CrossLineFigure(CoordinatePoint point)
  {
    setPoint(Coordinate.CENTER, point);
  }

  @Override
  public StudyBase createDefaultRenderer()
  {
    // The drawing is created without a chart graph, so it only carries the settings applied on the
    // next line.
    ComponentModel component = new CrossLineComponent().createDrawing((ChartGraph)null);
    applyTo(component);
    component.onSettingsChanged();
    return component;
  }
  
  @Override
  public String getTypeId()
  {
    return "crossLine";
  }

  @Override
  public double getValueAsDouble()
  {
    return getPoint(Coordinate.CENTER).getValue();
  }

  @Override
  public void setNumericValue(double value)
  {
    getPoint(Coordinate.CENTER).setValue(value);
  }

  public long getTime()
  {
    return getPoint(Coordinate.CENTER).getTime();
  }
  
  @Override
  public void setTimeValue(long time)
  {
    getPoint(Coordinate.CENTER).setTime(time);
  }
}
