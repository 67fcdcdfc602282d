/*
 * Represents a sine wave figure defined by a left and a right point, with fill, outline and
 * underlay support. createDefaultRenderer builds a SineWaveComponent with no chart graph and
 * applies this figure to it. It then calls onSettingsChanged so the component acts on the applied
 * settings.
 */
package figures;

import app.analysis.StudyBase;
import app.icons.ComponentModel;
import chart.settings.CoordinatePoint;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.ui.draw.figure.component.general.SineWaveComponent;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

public class SineWave extends FigureModel {
  public SineWave() {
  }

  /**
   * Uses the LEFT and RIGHT coordinates rather than START and END.
   */
  public SineWave(CoordinatePoint left, CoordinatePoint right) {
    setPoint(Coordinate.LEFT, left);
    setPoint(Coordinate.RIGHT, right);
  }

  @Override
  public StudyBase createDefaultRenderer() {
    ComponentModel component = new SineWaveComponent().createDrawing((ChartGraph)null);
    applyTo(component);
    component.onSettingsChanged();
    return component;
  }

  @Override
  public String getTypeId() { return "sineWave"; }

  @Override
  public boolean supportsFill() { return true; }

  @Override
  public boolean supportsOutline() { return true; }

  @Override
  public boolean supportsUnderlay() { return true; }
}
