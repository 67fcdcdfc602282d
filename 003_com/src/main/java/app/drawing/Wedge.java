/*
 * Wedge is a ratio-based drawing defined by an origin and two end points, with a wedge type plus
 * an angle or time/price line method. `createDefaultRenderer` builds a `WedgeComponent` instance,
 * applies the inherited ratio settings, then adds the wedge-specific ones before building.
 * Settings are read and written through keyed `get`, `set` and `is`.
 */
package app.drawing;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.ui.draw.figure.component.general.WedgeComponent;
import com.melsanex.platform.ui.draw.graph.Graph;
import app.info.DoubleInfo;
import app.info.EnumInfo;
import points.ChartPoint;
import app.icons.RatioModel;
import chart.study.ChartElement;

import org.w3c.dom.Element;
import figures.RatioBase;

@SuppressWarnings("serial")
public class Wedge extends RatioBase {

  public Wedge() {
  }

  /**
   * Creates a new instance of this drawing type
   */
  public Wedge(ChartPoint origin, ChartPoint r1, ChartPoint r2, Enums.WedgeType type) {
    // Delegates with extended set to false.
    this(origin, r1, r2, type, false);
  }

  /**
   * Creates a new instance of this drawing type
   */
  public Wedge(ChartPoint origin, ChartPoint r1, ChartPoint r2, Enums.WedgeType type, boolean extended) {
    // Points are placed before type and extended, and `setWedgeType` stores only the key.
    setPoint(Coordinate.ORIGIN, origin);
    setPoint(Coordinate.END_POINT1, r1);
    setPoint(Coordinate.END_POINT2, r2);
    setWedgeType(type);
    setExtended(extended);
  }

  /**
   * Returns the chart element for this drawing.
   */
  @Override
  public ChartElement createDefaultRenderer() {
    WedgeComponent rf = new WedgeComponent();
    RatioModel fig = (RatioModel)rf.createInstance((Graph)null);
    applyRatioSettings(fig, rf);
    var settings = fig.getSettings();
    // The stored wedgeType, read through `getPreset`, becomes the component's wedgeType.
    settings.set("wedgeType", new EnumInfo(getPreset()));
    settings.set("lines", new DoubleInfo(getLines()));
    // The useAngle flag picks the line method: true gives ANGLE and false gives TIME_PRICE.
    settings.set("lineMethod", new EnumInfo(isUseAngle() ? Enums.WedgeLineMethod.ANGLE : Enums.WedgeLineMethod.TIME_PRICE));
    settings.set("middleLine", isShowMidLines());
    settings.set("showAngle", isShowAngle());
    // Extended is written only when true, so a false value leaves the component's own setting
    // untouched.
    if (isExtended()) settings.set("extended", true);
    fig.build();
    return fig;
  }

  @Override
  public String getType() {
    return "wedge";
  }

  @Override
  public boolean supportsFill() {
    return true;
  }
  
  @Override
  public boolean supportsLocking() {
    return true;
  }

  @Override
  public boolean supportsOutline() {
    return true;
  }

  @Override
  public Definition getDefinition() {
    return definition;
  }
  
  public Enums.WedgeType getPreset() {
    return (Enums.WedgeType)get("wedgeType");
  }

  public void setWedgeType(Enums.WedgeType type) {
    set("wedgeType", type);
  }

  public boolean isUseAngle() {
    return is("useAngle");
  }

  public void setUseAngle(boolean b) {
    set("useAngle", b);
  }

  @Override
  protected void loadFromXml(Element e) {
    super.loadFromXml(e);
    String s = e.getAttribute("type");
    // `Enums.WedgeType.valueOf` throws IllegalArgumentException for an unrecognised name, and
    // nothing here catches it.
    if (!CommonUtil.isNullOrEmpty(s)) setWedgeType(Enums.WedgeType.valueOf(s));
    s = e.getAttribute("useAngle");
    if (!CommonUtil.isNullOrEmpty(s)) setUseAngle(CommonUtil.toBoolean((Object)s));
  }


  private static Definition definition = new WedgeDefinition();
}
