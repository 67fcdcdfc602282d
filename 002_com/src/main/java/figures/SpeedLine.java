/*
 * A speed-lines figure whose two points are handled by SourceLineTool. createDefaultRenderer
 * builds a SpeedLinesComponent without a chart graph, applies this figure via applyTo, then calls
 * onSettingsChanged.
 */
package figures;

import app.analysis.StudyBase;
import app.icons.ComponentModel;
import chart.settings.CoordinatePoint;
import com.melsanex.platform.ui.draw.figure.component.general.SpeedLinesComponent;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

public class SpeedLine extends SourceLineTool {
  public SpeedLine() {
  }

  public SpeedLine(CoordinatePoint start, CoordinatePoint end) {
    super(start, end);
  }

  @Override
  public StudyBase createDefaultRenderer() {
    ComponentModel component = new SpeedLinesComponent().createDrawing((ChartGraph)null);
    applyTo(component);
    component.onSettingsChanged();
    return component;
  }

  @Override
  public String getTypeId() { return "speedLine"; }
}
