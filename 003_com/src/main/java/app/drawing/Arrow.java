/*
 * Arrow is a drawing model for an arrow drawn as a straight line, a quadratic curve or a cubic
 * curve between a START and END point, with one or two control points. Its arrow type, size and
 * show-arrow flag live in the keyed settings that `set`, `get` and `is` read and write. Choosing a
 * type through `setArrowType` adds or removes control points to match the curve.
 * `createDefaultRenderer` copies these settings into a freshly built `ArrowComponent` instance.
 * `loadFromXml` restores them from XML attributes.
 */
package app.drawing;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.ui.draw.figure.component.general.ArrowComponent;
import com.melsanex.platform.ui.draw.graph.Graph;
import app.info.EnumInfo;
import points.ChartPoint;
import ratio.ComponentInstance;
import chart.study.ChartElement;

import org.w3c.dom.Element;

@SuppressWarnings("serial")
public class Arrow extends ComponentModel {

  public Arrow() {
  }
  
  /**
   * Creates a new straight arrow.
   */
  public Arrow(ChartPoint start, ChartPoint end, boolean showArrow) {
    // The type is set before START and END exist, so `setArrowType` returns early if `getPoint`
    // finds no endpoints. The points are then placed explicitly below.
    setArrowType(Enums.ArrowType.STRAIGHT);
    setShowArrow(showArrow);
    setPoint(Coordinate.START, start);
    setPoint(Coordinate.END, end);
    setFilled(false);
  }

  /**
   * Creates a new quad arrow.
   */
  public Arrow(ChartPoint start, ChartPoint end, ChartPoint mid, boolean showArrow) {
    setArrowType(Enums.ArrowType.QUAD);
    setShowArrow(showArrow);
    setPoint(Coordinate.START, start);
    setPoint(Coordinate.END, end);
    // An explicit control point passed in replaces any default that `setArrowType` may have
    // computed.
    setPoint(Coordinate.CONTROL, mid);
    setFilled(false);
  }

  /**
   * Creates a new cubic arrow.
   */
  public Arrow(ChartPoint start, ChartPoint end, ChartPoint mid1, ChartPoint mid2, boolean showArrow) {
    setArrowType(Enums.ArrowType.CUBIC);
    setShowArrow(showArrow);
    setPoint(Coordinate.START, start);
    setPoint(Coordinate.END, end);
    setPoint(Coordinate.CONTROL1, mid1);
    setPoint(Coordinate.CONTROL2, mid2);
    setFilled(false);
  }


  /**
   * Returns the chart element for this drawing model.
   */
  @Override
  public ChartElement createDefaultRenderer() {
    // The component is created without a graph. `build` runs only after every setting below is
    // applied, so the renderer sees the final values.
    ComponentInstance ca = new ArrowComponent().createInstance((Graph)null);
    applyRendererSettings(ca);
    var settings = ca.getSettings();
    settings.set("arrowType", new EnumInfo(getArrowType()));
    settings.set("size", new EnumInfo(getSize(), isShowArrow()));
    var control = ca.getCoordinate("control");
    if (control != null) ca.setCoordinate("control1", control); // Copy the quadratic control point to control1
    ca.build();
    return ca;
  }

  @Override
  public String getType() {
    return "arrow";
  }

  @Override
  public boolean supportsOutline() {
    return true;
  }

  @Override
  public boolean supportsFill() {
    return true;
  }
  
  @Override
  public boolean supportsLocking() {
    return true;
  }

  /**
   * Returns true if this line should show an arrow indicating its direction from start to end.
   * @return boolean
   */
  public boolean isShowArrow() {
    return is("showArrow");
  }

  /**
   * Sets if this line should show an arrow indicating its direction
   */
  private void setShowArrow(boolean b) {
    set("showArrow", b);
  }
  
  /**
   * The size of the arrow.
   */
  public Enums.Size getSize() {
    return (Enums.Size)get("size");
  }

  public void setSize(Enums.Size s) {
    set("size", s);
  }

  public Enums.ArrowType getArrowType() {
    return (Enums.ArrowType)get("arrowType");
  }

  /**
   * The type is stored first, then control points are rebuilt from the START/END bounding box.
   * QUAD gets the box centre and CUBIC gets the one-third and two-thirds points along the box
   * diagonal from its lowest time and value. For example, times 100 and 400 with values 10 and 40
   * give QUAD control (250, 25), and CUBIC controls (200, 20) and (300, 30). The long time term
   * multiplies before dividing: 300*2/3 = 200. Any other type removes all three control points.
   */
  public void setArrowType(Enums.ArrowType type) {
    set("arrowType", type);
    var ss = getPoint(Coordinate.START);
    var ee = getPoint(Coordinate.END);
    if (ss == null || ee == null) return;
    long minTime = Math.min(ss.getTime2(), ee.getTime2()), maxTime = Math.max(ss.getTime2(), ee.getTime2());
    double minVal = Math.min(ss.getValue(), ee.getValue()), maxVal = Math.max(ss.getValue(), ee.getValue());
    switch (type) {
      case QUAD:
        removePoint(Coordinate.CONTROL1);
        removePoint(Coordinate.CONTROL2);
        setPoint(Coordinate.CONTROL, new ChartPoint(minTime+((maxTime-minTime)/2), minVal+((maxVal-minVal)/2)));
        break;
      case CUBIC:
        removePoint(Coordinate.CONTROL);
        setPoint(Coordinate.CONTROL1, new ChartPoint(minTime+((maxTime-minTime)/3), minVal+((maxVal-minVal)/3)));
        setPoint(Coordinate.CONTROL2, new ChartPoint(minTime+((maxTime-minTime)*2/3), minVal+((maxVal-minVal)*2/3)));
        break;
      default:
        removePoint(Coordinate.CONTROL);
        removePoint(Coordinate.CONTROL1);
        removePoint(Coordinate.CONTROL2);
        break;
    }
  }

  @Override
  protected void loadFromXml(Element e) {
    super.loadFromXml(e);
    String s = e.getAttribute("size");
    if (!CommonUtil.isNullOrEmpty(s)) {
      // An unknown size name is silently ignored, so the previous size stays in place.
      try { setSize(Enums.Size.valueOf(s)); } catch (Exception ee) {}
    }
    s = e.getAttribute("type");
    if (!CommonUtil.isNullOrEmpty(s)) {
      // The type is stored with `set` rather than `setArrowType`, so control points loaded from
      // XML are not replaced by computed defaults.
      try { set("arrowType", Enums.ArrowType.valueOf(s)); } catch (Exception ee) {}
    }
    s = e.getAttribute("showArrow");
    // A missing or empty showArrow attribute turns the arrow on.
    if (!CommonUtil.isNullOrEmpty(s))
      setShowArrow(CommonUtil.toBoolean((Object)s));
    else
      setShowArrow(true);
  }

  @Override
  public Definition getDefinition() {
    return definition;
  }

  /**
   * One static definition is shared by every Arrow instance.
   */
  private static Definition definition = new ArrowDefinition();

}
