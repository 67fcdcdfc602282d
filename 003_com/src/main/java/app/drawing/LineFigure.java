/*
 * Models a two-point line drawing whose options live in keyed settings. onChange copies some of
 * those keys into fields and keeps the two circle options mutually exclusive. JSON or XML loading
 * fills the settings, and createDefaultRenderer turns them into a configured RatioModel renderer.
 */
package app.drawing;

import app.info.EnumInfo;
import app.info.PointInfo;
import chart.study.ChartElement;
import app.analysis.LineStyle;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.figure.component.general.LineDescriptor;
import com.melsanex.platform.ui.draw.graph.Graph;
import points.ChartPoint;
import ratio.RatioModel;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class LineFigure extends RatioBase {
  private boolean midPoint = false;
  private boolean circleDiameter = false;
  private boolean circleRadius = false;
  private Enums.LineType lineType = Enums.LineType.TREND;

  public LineFigure() {}

  /**
   * lineType is stored through set rather than the field, so the setting and the cached field both
   * take the value.
   */
  public LineFigure(ChartPoint start, ChartPoint end, Enums.LineType lineType) {
    this();
    setPoint(Enums.Coordinate.START, start);
    setPoint(Enums.Coordinate.END, end);
    set("lineType", lineType);
  }

  @Override
  public ChartElement createDefaultRenderer() {
    // Builds the renderer without a graph, and applyInstance copies the figure's state into it
    // before the line-specific settings below.
    LineDescriptor cd = new LineDescriptor();
    RatioModel line = (RatioModel)cd.createInstance((Graph) null);
    applyInstance(line, cd);
    SettingsBase sb = line.getSettings();

    // Only true flags are written, so a false flag leaves whatever the fresh renderer settings
    // already hold.
    if (isShowMidPoint()) sb.set("showMidPoint", true);
    if (isCircleRadius()) sb.set("circleRadius", true);
    if (isCircleDiameter()) sb.set("circleDiameter", true);
    if (getExtLine() != null) sb.set("extLine", getExtLine().toLineInfo());
    if (lineType != null) sb.set("lineType", new EnumInfo(lineType));

    // A relative end point is passed as a dx/dy offset with relEnd enabled, an absolute one as a
    // coordinate, and a missing one as neither.
    line.setAnchor("end");
    ChartPoint cp2 = getPoint(Enums.Coordinate.END);
    if (cp2 != null) {
      if (cp2.isRelative()) {
        line.setProperty("relLoc", new PointInfo(cp2.getDx(), cp2.getDy()));
        line.setEnabledFor("relEnd", true);
      } else {
        line.setProperty("end", cp2.toCoordinate());
      }
    }

    line.onSettingsChanged();
    return line;
  }

  @Override
  public String getType() { return "line"; }

  public boolean isHorizontal() { return getLineType() == Enums.LineType.HORIZONTAL; }
  public boolean isVertical() { return getLineType() == Enums.LineType.VERTICAL; }
  public Enums.LineType getLineType() { return lineType; }

  /**
   * Horizontal and vertical lines get no ratios, while TREND, any other type and a null type all
   * return true.
   */
  @Override
  public boolean isRatioSupported() {
    return getLineType() != Enums.LineType.HORIZONTAL && getLineType() != Enums.LineType.VERTICAL;
  }

  @Override
  public boolean supportsOutline() { return true; }

  @Override
  public boolean supportsFill() { return true; }

  public boolean isShowMidPoint() { return midPoint; }
  public void setShowMidPoint(boolean show) { set("showMidPoint", show); }

  public boolean isCircleRadius() { return circleRadius; }
  public void setCircleRadius(boolean show) { set("circleRadius", show); }

  public boolean isCircleDiameter() { return circleDiameter; }
  public void setCircleDiameter(boolean show) { set("circleDiameter", show); }

  @Override
  public boolean isDeletable() { return true; }

  @Override
  public void fromJSON(JSONObject o) {
    super.fromJSON(o);
    // A horizontal line keeps both points at the start's value, so start 100.5 and end 101 leave
    // the end at 100.5. If either point is missing, nothing changes.
    if (isHorizontal()) {
      ChartPoint cp1 = getPoint(Enums.Coordinate.START), cp2 = getPoint(Enums.Coordinate.END);
      if (cp1 == null || cp2 == null) return;
      if (cp2.getValue() != cp1.getValue()) {
        cp2.setValue(cp1.getValue());
      }
    }
  }

  @Override
  public Settings.Definition getDefinition() { return definition; }

  /** Loads the instance data from the xml element */
  @Override
  protected void loadFromXml(Element xe) {
    super.loadFromXml(xe);
    // Each flag goes through its setter, so the circle exclusivity applies, and if both circle
    // attributes are true the later diameter call wins.
    setShowMidPoint(CommonUtil.toBoolean(xe.getAttribute("showMidpoint")));
    setCircleRadius(CommonUtil.toBoolean(xe.getAttribute("circleRadius")));
    setCircleDiameter(CommonUtil.toBoolean(xe.getAttribute("circleDiameter")));
    set("lineType", Enums.LineType.TREND);
    // TREND is stored first, so when the type attribute is absent or names no constant and valueOf
    // throws, the line stays a trend line.
    try {
      set("lineType", Enums.LineType.valueOf(xe.getAttribute("type")));
    } catch(Exception e) {
    }
  }

  @Override
  protected void onChange(String key, Object oldValue, Object newValue) {
    super.onChange(key, oldValue, newValue);
    switch(key) {
      case "showMidPoint": midPoint = is(key); break;
      // Turning one circle option on sets the other off, and that nested call comes back here with
      // a false value, so the chain stops after one step.
      case "circleRadius": circleRadius = is(key); if (CommonUtil.toBoolean(newValue)) setCircleDiameter(false); break;
      case "circleDiameter": circleDiameter = is(key); if (CommonUtil.toBoolean(newValue)) setCircleRadius(false); break;
      case "lineType": lineType = (Enums.LineType)get(key); break;
    }
  }

  public LineStyle getExtLine() { return (LineStyle)get("extLine"); }

  private static Settings.Definition definition = new LineDefinition();
}
