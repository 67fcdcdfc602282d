/*
 * Creates a TironeLevels figure on top of the source line tool base. Its renderer is a model from
 * TironeLevelsFactory with the figure's settings applied through applyTo, and its type id is
 * tironeLevels.
 */
package figures;

import com.melsanex.platform.ui.draw.figure.component.general.TironeLevelsFactory;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import chart.settings.CoordinatePoint;
import app.analysis.StudyBase;
import app.icons.ComponentModel;

public class TironeLevelsFigure extends SourceLineTool {
  
  public TironeLevelsFigure() { }
  
  public TironeLevelsFigure(CoordinatePoint beg, CoordinatePoint end) {
    super(beg, end);
  }

  @Override
  public StudyBase createDefaultRenderer() {
    // The graph is passed as null, and onSettingsChanged runs only after applyTo has copied the
    // settings across.
    ComponentModel model = new TironeLevelsFactory().createDrawing((ChartGraph) null);
    applyTo(model);
    model.onSettingsChanged();
    return model;
  }
  
  @Override
  public String getTypeId() {
    return "tironeLevels";
  }
}
