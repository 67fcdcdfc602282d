/*
 * Holds a vwap figure spanning a start point and an end point. Its settings live in the keyed
 * store defined by VwapDefinition and are mirrored into fields that onChange refreshes.
 * createDefaultRenderer copies every field into a vwap drawing model, converting line styles with
 * toPathInfo and wrapping multipliers in DoubleValueInfo, then calls onSettingsChanged. The
 * getters read only the cached fields, so a key shows up in them only after it has passed through
 * onChange.
 */
package figures;

import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.ui.draw.figure.component.general.VwapComponent;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import chart.settings.CoordinatePoint;
import app.analysis.LineStyle;
import app.analysis.StudyBase;
import settings.DoubleValueInfo;

public class VwapFigure extends FigureModel {
  /**
   * One instance is shared by every vwap figure and returned by getDefinition.
   */
  private static com.melsanex.platform.databean.Settings.Definition definition9 = new VwapDefinition();
  
  private boolean liveData = true;
  private boolean useBars = false;
  /**
   * Each field in this group is assigned only in onChange, from the key of the same name; until
   * then it stays null, or 0 for the doubles.
   */
  private IndicatorInfo vwapInd;
  
  private IndicatorInfo b1TopInd, b1BottomInd;
  private LineStyle b1Line;
  private ColorInfo b1Fill;
  private double b1StdDev;
  
  private IndicatorInfo b2TopInd, b2BottomInd;
  private LineStyle b2Line;
  private ColorInfo b2Fill;
  private double b2StdDev;
  
  private IndicatorInfo b3TopInd, b3BottomInd;
  private LineStyle b3Line;
  private ColorInfo b3Fill;
  private double b3StdDev;
  
  public VwapFigure() {
    super();
    // initDefaults runs after super(), before any point is set by the two-point constructor.
    initDefaults();
  }
  
  public VwapFigure(CoordinatePoint beg, CoordinatePoint end) {
    // Chaining to this() makes initDefaults run before the points are stored.
    this();
    setPoint(Coordinate.START, beg);
    setPoint(Coordinate.END, end);
  }
  
  @Override
  public StudyBase createDefaultRenderer() {
    var model = new VwapComponent().createDrawing((ChartGraph) null);
    applyTo(model);
    var settings = model.getSettings();
    // The base line style goes under the key "line" and is converted the same way as the band
    // lines.
    settings.set("line", toPathInfo(getLineStyle()));
    settings.set("liveData", isLiveData());
    settings.set("useBars", isUseBars());
    settings.set("vwapInd", getVwapInd());
    settings.set("b1Line", toPathInfo(getB1Line()));
    // Each band writes its line, multiplier, indicators and fill in the same order. The model sees
    // all of them together only when onSettingsChanged is called.
    settings.set("b1StdDev", new DoubleValueInfo(getB1StdDev()));
    settings.set("b1TopInd", getB1TopInd());
    settings.set("b1BottomInd", getB1BottomInd());
    settings.set("b1Fill", getB1Fill());
    settings.set("b2Line", toPathInfo(getB2Line()));
    settings.set("b2StdDev", new DoubleValueInfo(getB2StdDev()));
    settings.set("b2TopInd", getB2TopInd());
    settings.set("b2BottomInd", getB2BottomInd());
    settings.set("b2Fill", getB2Fill());
    settings.set("b3Line", toPathInfo(getB3Line()));
    settings.set("b3StdDev", new DoubleValueInfo(getB3StdDev()));
    settings.set("b3TopInd", getB3TopInd());
    settings.set("b3BottomInd", getB3BottomInd());
    settings.set("b3Fill", getB3Fill());
    model.onSettingsChanged();
    return model;
  }
  
  @Override
  public String getTypeId() {
    return "vwap";
  }
  
  @Override
  public boolean supportsUnderlay() { return true; }
  
  /**
   * Setters write through set(), so the cached field changes through onChange rather than being
   * assigned directly.
   */
  public boolean isLiveData() {
    return liveData;
  }
  
  public void setLiveData(boolean liveData) {
    this.set("liveData", liveData);
  }
  
  public boolean isUseBars() {
    return useBars;
  }
  
  public void setUseBars(boolean useBars) {
    this.set("useBars", useBars);
  }
  
  public IndicatorInfo getVwapInd() {
    return vwapInd;
  }
  
  public LineStyle getB1Line() {
    return b1Line;
  }

  public double getB1StdDev() {
    return b1StdDev;
  }
  
  public IndicatorInfo getB1TopInd() {
    return b1TopInd;
  }
  
  public IndicatorInfo getB1BottomInd() {
    return b1BottomInd;
  }
  
  public ColorInfo getB1Fill() {
    return b1Fill;
  }

  public LineStyle getB2Line() {
    return b2Line;
  }

  public double getB2StdDev() {
    return b2StdDev;
  }
  
  public IndicatorInfo getB2TopInd() {
    return b2TopInd;
  }
  
  public IndicatorInfo getB2BottomInd() {
    return b2BottomInd;
  }
  
  public ColorInfo getB2Fill() {
    return b2Fill;
  }
  
  public LineStyle getB3Line() {
    return b3Line;
  }
  
  public double getB3StdDev() {
    return b3StdDev;
  }
  
  public IndicatorInfo getB3TopInd() {
    return b3TopInd;
  }
  
  public IndicatorInfo getB3BottomInd() {
    return b3BottomInd;
  }
  
  public ColorInfo getB3Fill() {
    return b3Fill;
  }
  
  @Override
  public Definition getDefinition() { return definition9; }
  
  @Override
  protected void onChange(String key, Object oldVal, Object newVal) {
    super.onChange(key, oldVal, newVal);
    // The multipliers are read with a second argument to get: 2.0 for band one and 3.0 for bands
    // two and three. Object-valued keys are stored as returned.
    switch (key) {
      case "liveData" -> liveData = is(key);
      case "useBars" -> useBars = is(key);
      case "vwapInd" -> vwapInd = get(key);
      case "b1Line" -> b1Line = get(key);
      case "b1TopInd" -> b1TopInd = get(key);
      case "b1BottomInd" -> b1BottomInd = get(key);
      case "b1Fill" -> b1Fill = get(key);
      case "b1StdDev" -> b1StdDev = get(key, 2.0);
      case "b2Line" -> b2Line = get(key);
      case "b2TopInd" -> b2TopInd = get(key);
      case "b2BottomInd" -> b2BottomInd = get(key);
      case "b2Fill" -> b2Fill = get(key);
      case "b2StdDev" -> b2StdDev = get(key, 3.0);
      case "b3Line" -> b3Line = get(key);
      case "b3TopInd" -> b3TopInd = get(key);
      case "b3BottomInd" -> b3BottomInd = get(key);
      case "b3Fill" -> b3Fill = get(key);
      case "b3StdDev" -> b3StdDev = get(key, 3.0);
    }
  }
}
