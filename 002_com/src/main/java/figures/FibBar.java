/*
 * Models a ratio bar anchored at one LEFT point, with underlay support, no fill and a default line
 * width of 2.
 */
package figures;

import com.melsanex.platform.common.Enums;

import app.analysis.StudyBase;
import chart.settings.CoordinatePoint;

public class FibBar extends RatioBase {

  public FibBar() {
    super();
  }
  
  public FibBar(CoordinatePoint p1) {
    super();
    setPoint(Enums.Coordinate.LEFT, p1);
  }

  @Override
  public StudyBase createDefaultRenderer() {
    // No default renderer is built; callers receive null.
    return null;
  }

  @Override
  public String getTypeId() {
    return "fibBar";
  }

  @Override
  public boolean supportsFill() {
    return false;
  }

  @Override
  public boolean supportsUnderlay() {
    return true;
  }

  @Override
  public float getDefaultLineWidth() {
    return 2f;
  }

}
