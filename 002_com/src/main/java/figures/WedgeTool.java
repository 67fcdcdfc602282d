/*
 * Models an angle wedge tool defined by an origin and two end points, with its wedge type, line
 * method flag and ratio lines held as settings. The constructors place the three points and set
 * the type and circle display. loadFromXml restores type and useAngle after the base load.
 * createDefaultRenderer builds an AngleWedgeComponent drawing and writes these settings onto it.
 */
package figures;

import chart.settings.CoordinatePoint;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.WedgeLineMethod;
import com.melsanex.platform.common.Enums.WedgeType;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.figure.component.general.AngleWedgeComponent;
import settings.DoubleValueInfo;
import settings.EnumValue;

import app.analysis.StudyBase;
import app.icons.RatioModel;

import org.w3c.dom.Element;

public class WedgeTool extends RatioBase {
  private static Settings.Definition DEFINITION = new WedgeDefinition();

  public WedgeTool() {
  }

  /**
   * Delegates with circles hidden.
   */
  public WedgeTool(CoordinatePoint origin, CoordinatePoint end1, CoordinatePoint end2, WedgeType type) {
    this(origin, end1, end2, type, false);
  }

  public WedgeTool(CoordinatePoint origin, CoordinatePoint end1, CoordinatePoint end2, WedgeType type, boolean showCircles) {
    setPoint(Coordinate.ORIGIN, origin);
    setPoint(Coordinate.END_POINT1, end1);
    setPoint(Coordinate.END_POINT2, end2);
    setWedgeType(type);
    setCircles(showCircles);
  }

  /**
   * The drawing created by the component is cast to RatioModel and passed to applyToFigure
   * together with the component itself. onSettingsChanged runs after every setting is written.
   */
  @Override
  public StudyBase createDefaultRenderer() {
    AngleWedgeComponent f = new AngleWedgeComponent();
    RatioModel figure = (RatioModel) f.createDrawing(null);
    applyToFigure(figure, f);
    SettingsBase settings = figure.getSettings();
    settings.set("wedgeType", new EnumValue(getWedgeType()));
    settings.set("lines", new DoubleValueInfo(getLines()));
    // A true useAngle selects the ANGLE line method; otherwise TIME_PRICE is used.
    settings.set("lineMethod", new EnumValue(isUseAngle() ? WedgeLineMethod.ANGLE : WedgeLineMethod.TIME_PRICE));
    settings.set("middleLine", isShowMidLines());
    settings.set("showAngle", isShowAngle());
    // extended is written only when true, so when false the drawing's own value is left alone.
    if (isExtended())
      settings.set("extended", true);
    figure.onSettingsChanged();

    return figure;
  }

  @Override
  public String getTypeId() {
    return "wedge";
  }

  @Override
  public boolean supportsFill() {
    return true;
  }

  @Override
  public boolean supportsOutline() {
    return true;
  }

  @Override
  public boolean supportsUnderlay() {
    return true;
  }

  public WedgeType getWedgeType() {
    return (WedgeType) get("wedgeType");
  }

  public void setWedgeType(WedgeType type) {
    set("wedgeType", type);
  }

  public boolean isUseAngle() {
    return is("useAngle");
  }

  public void setUseAngle(boolean val) {
    set("useAngle", val);
  }

  @Override
  public void loadFromXml(Element e) {
    super.loadFromXml(e);
    // The type attribute must name a WedgeType constant. valueOf throws IllegalArgumentException
    // for any other text, and by then the base settings have already been read.
    String s = e.getAttribute("type");
    if (!Util.isEmpty(s))
      setWedgeType(WedgeType.valueOf(s));

    s = e.getAttribute("useAngle");
    if (!Util.isEmpty(s))
      setUseAngle(Util.toBoolean(s));
  }

  @Override
  public Settings.Definition getDefinition() {
    return DEFINITION;
  }
}
