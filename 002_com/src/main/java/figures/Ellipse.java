/*
 * Models an ellipse bounded by a top-left and a bottom-right corner, drawn with a default line
 * width of 2 and supporting fill, outline and underlay.
 */
package figures;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.ColorInfo;

import app.analysis.StudyBase;
import app.icons.ComponentModel;
import chart.settings.CoordinatePoint;

import java.awt.Color;

public class Ellipse extends FigureModel {

  public Ellipse() {
    super();
  }

  public Ellipse(CoordinatePoint p1, CoordinatePoint p2) {
    super();
    setPoint(Enums.Coordinate.TOP_LEFT, p1);
    setPoint(Enums.Coordinate.BOTTOM_RIGHT, p2);
    setLineWidth2(2f);
  }

  @Override
  public StudyBase createDefaultRenderer() {
    ComponentModel cm = new com.melsanex.platform.ui.draw.figure.component.general.EllipseComponent().createDrawing(null);
    applyTo(cm);
    // The fill color and the fill flag are combined into one ColorInfo under the component's fill
    // key, after applyTo and before onSettingsChanged.
    cm.getSettings().set("fill", new ColorInfo((Color)get("fillColor"), is("fill", false)));
    cm.onSettingsChanged();
    return cm;
  }

  @Override
  public String getTypeId() {
    return "ellipse";
  }

  @Override
  public boolean supportsUnderlay() {
    return true;
  }

  @Override
  public boolean supportsFill() {
    return true;
  }

  @Override
  public boolean supportsOutline() {
    return true;
  }
}
