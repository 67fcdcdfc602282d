/*
 * Models a two-point line figure whose settings live in a keyed store described by one shared
 * definition. Setters write through set(), and onChange copies each changed value into a cached
 * field that the getters read. createDefaultRenderer builds a trend-line drawing model, pushes
 * these cached values and the end point into it, and calls onSettingsChanged last. fromJSON and
 * readXml restore a saved figure, and the circle radius and circle diameter options turn each
 * other off.
 */
package figures;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.LineType;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.ui.draw.figure.component.general.TrendLineComponent2;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import chart.settings.CoordinatePoint;
import app.analysis.StudyBase;
import app.analysis.LineStyle;
import app.icons.RatioModel;
import settings.EnumValue;
import settings.AnchorValue;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class LineFigure extends RatioBase {
  /**
   * Every line figure shares this one definition instance, which getDefinition returns.
   */
  private static com.melsanex.platform.databean.Settings.Definition definition7 = new LineDefinition();
  
  /** Show the mid point */
  private boolean showMidPoint = false;
  /** Show circle based on diameter */
  private boolean circleDiameter = false;
  /** Show circle based on radius */
  private boolean circleRadius = false;
  /** Line type */
  private LineType lineType = LineType.TREND;
  
  public LineFigure() {
    super();
  }
  
  /**
   * Calls the no-arg constructor first, then stores both points. The type goes through set() so
   * that onChange also updates the cached lineType field.
   */
  public LineFigure(CoordinatePoint beg, CoordinatePoint end, LineType type) {
    this();
    setPoint(Coordinate.START, beg);
    setPoint(Coordinate.END, end);
    set("lineType", type);
  }
  
  @Override
  public StudyBase createDefaultRenderer() {
    var sl = new TrendLineComponent2();
    // The drawing is created with no chart graph and cast to RatioModel, which applyToFigure and
    // the coordinate calls below need.
    var model = (RatioModel) sl.createDrawing((ChartGraph) null);
    applyToFigure(model, sl);
    var settings = model.getSettings();
    // Only true flags are written, so a false flag leaves whatever value the new model's settings
    // already hold.
    if (isShowMidPoint()) settings.set("showMidPoint", true);
    if (isCircleRadius()) settings.set("circleRadius", true);
    if (isCircleDiameter()) settings.set("circleDiameter", true);
    if (getExtLine() != null) settings.set("extLine", getExtLine().toLineInfo());
    
    if (lineType != null)
      settings.set("lineType", new EnumValue(lineType));

    // Copy relative loc info
    model.removeCoordinate("end");
    // The end coordinate was removed just above, so a missing end point leaves the model with no
    // end at all. A relative end is stored as a dx/dy anchor with relEnd set; an absolute end is
    // stored as a plain coordinate.
    var cp = getPoint(Coordinate.END);
    if (cp != null) {
      if (cp.isRelative()) {
        model.setProperty("relLoc", new AnchorValue(cp.getDx(), cp.getDy()));
        model.setBooleanProperty("relEnd", true);
      }
      else
        model.setCoordinate("end", cp.toCoordinate());
    }

    // Runs after every setting has been written, so the model reacts to the complete set at once.
    model.onSettingsChanged();
    return model;
  }
  
  @Override
  public String getTypeId() {
    return "line";
  }
  
  @Override
  public boolean supportsUnderlay() { return true; }
  
  @Override
  public boolean supportsFill() {
    return true;
  }
  
  @Override
  public boolean isCopyable() {
    // Horizontal and vertical lines are not copyable; every other type is copyable, including a
    // null type.
    if (getLineType() == LineType.HORIZONTAL || getLineType() == LineType.VERTICAL) return false;
    return true;
  }
  
  public boolean isHorizontal() {
    return getLineType() == LineType.HORIZONTAL;
  }
  
  public boolean isVertical() {
    return getLineType() == LineType.VERTICAL;
  }
  
  public LineType getLineType() {
    return lineType;
  }
  
  public boolean isShowMidPoint() {
    return showMidPoint;
  }
  
  public void setShowMidPoint(boolean showMidPoint) {
    this.set("showMidPoint", showMidPoint);
  }
  
  public boolean isCircleRadius() {
    return circleRadius;
  }
  
  public void setCircleRadius(boolean circleRadius) {
    this.set("circleRadius", circleRadius);
  }
  
  public boolean isCircleDiameter() {
    return circleDiameter;
  }
  
  public void setCircleDiameter(boolean circleDia) {
    this.set("circleDiameter", circleDia);
  }
  
  @Override
  public void fromJSON(JSONObject json) {
    super.fromJSON(json);
    // For a horizontal line the end value is forced to the start value. For example, a start of
    // 10.5 and an end of 11.0 leave both at 10.5. If either point is missing, nothing changes.
    if (isHorizontal()) {
      var pt0 = getPoint(Coordinate.START);
      var pt1 = getPoint(Coordinate.END);
      if (pt0 == null || pt1 == null) return;
      if (pt1.getValue() != pt0.getValue())
        pt1.setValue(pt0.getValue());
    }
  }
  
  @Override
  protected void readXml(Element root) {
    super.readXml(root);
    // Each attribute goes through its setter, so onChange applies the radius/diameter exclusion.
    // If both circle attributes read true, diameter is set last and clears radius, so diameter
    // wins.
    setShowMidPoint(Util.toBoolean(root.getAttribute("showMidpoint")));
    setCircleRadius(Util.toBoolean(root.getAttribute("circleRadius")));
    setCircleDiameter(Util.toBoolean(root.getAttribute("circleDiameter")));
    set("lineType", LineType.TREND);
    // The type is first reset to TREND. An absent or unknown type attribute makes valueOf throw,
    // the exception is swallowed, and TREND stays.
    try {
      var type = root.getAttribute("type");
      set("lineType", LineType.valueOf(type));
    }
    catch(Exception ignored) {}
  }
  
  @Override
  protected void onChange(String name, Object oldVal, Object newVal) {
    super.onChange(name, oldVal, newVal);
    // Keeps the cached fields in step with the store. When a circle option is set to true, the
    // other option is set to false, and that nested set() re-enters this method for the other key.
    switch(name) {
      case "lineType" -> {
          lineType = get(name);
      }
      case "showMidPoint" -> {
          showMidPoint = is(name); 
      }
      case "circleRadius" -> {
        circleRadius = is(name);
        if (Util.toBoolean(newVal)) setCircleDiameter(false);
      }
      case "circleDiameter" -> {
        circleDiameter = is(name);
        if (Util.toBoolean(newVal)) setCircleRadius(false);
      }
      default -> { }
    }
  }
  
  public LineStyle getExtLine() {
    return (LineStyle) get("extLine");
  }

  public boolean supportsLocking() { return true; }
  
  @Override
  public Definition getDefinition() { return definition7; }
}
