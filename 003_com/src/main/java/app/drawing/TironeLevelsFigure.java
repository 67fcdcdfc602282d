/*
 * Describes a Tirone levels drawing that reuses SourceLineFigure's two source points, with a
 * TironeLevelsDescriptor instance as its renderer.
 */
package app.drawing;

import chart.study.ChartElement;
import com.melsanex.platform.ui.draw.figure.component.general.TironeLevelsDescriptor;
import com.melsanex.platform.ui.draw.graph.Graph;
import points.ChartPoint;
import ratio.ComponentInstance;

public class TironeLevelsFigure extends SourceLineFigure {

  public TironeLevelsFigure() {}

  public TironeLevelsFigure(ChartPoint sp1, ChartPoint sp2) {
    super(sp1, sp2);
  }

  @Override
  public ChartElement createDefaultRenderer() {
    // No settings beyond those from applyInstance are set before onSettingsChanged.
    ComponentInstance cd = new TironeLevelsDescriptor().createInstance((Graph) null);
    applyInstance(cd);
    cd.onSettingsChanged();
    return cd;
  }

  @Override
  public String getType() { return "tironeLevels"; }
}
