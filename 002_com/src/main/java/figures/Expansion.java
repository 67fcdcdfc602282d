/*
 * Models a ratio expansion defined by three points and rendered through the expansion descriptor,
 * with its ratio family chosen by the Gann setting.
 */
package figures;

import com.melsanex.platform.common.Enums;

import app.analysis.StudyBase;
import app.icons.RatioModel;
import chart.settings.CoordinatePoint;

public class Expansion extends RatioBase {

  public Expansion() {
    super();
  }
  
  public Expansion(CoordinatePoint p1, CoordinatePoint p2, CoordinatePoint p3) {
    super();
    // Points map in argument order: p1 is START, p2 is MIDDLE, p3 is END.
    setPoint(Enums.Coordinate.START, p1);
    setPoint(Enums.Coordinate.MIDDLE, p2);
    setPoint(Enums.Coordinate.END, p3);
  }

  @Override
  public StudyBase createDefaultRenderer() {
    com.melsanex.platform.ui.draw.figure.component.general.FibExpansionDescriptor comp = new com.melsanex.platform.ui.draw.figure.component.general.FibExpansionDescriptor();
    RatioModel cm = (RatioModel)comp.createDrawing(null);
    // applyToFigure receives both the model and its descriptor; onSettingsChanged follows so the
    // component picks up the copied settings.
    applyToFigure(cm, comp);
    cm.onSettingsChanged();
    return cm;
  }

  @Override
  public String getTypeId() {
    return "expansion";
  }

  @Override
  public boolean supportsUnderlay() {
    return true;
  }

  @Override
  public boolean hasRetraceOrExtension() {
    return true;
  }

  @Override
  public boolean isFillable() {
    return true;
  }

  @Override
  public Enums.RatioComponent getRatioComponent() {
    // isGannRatio true gives GANN_EXPANSION, false gives FIB_EXPANSION.
    return isGannRatio() ? Enums.RatioComponent.GANN_EXPANSION : Enums.RatioComponent.FIB_EXPANSION;
  }
}
