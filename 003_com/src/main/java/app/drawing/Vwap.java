package app.drawing;

import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.ui.draw.figure.component.general.VwapComponent;
import com.melsanex.platform.ui.draw.graph.Graph;
import app.info.DoubleInfo;
import points.ChartPoint;
import ratio.ComponentInstance;
import chart.study.ChartElement;
import app.analysis.LineStyle;

@SuppressWarnings("serial")
public class Vwap extends ComponentModel {

  public Vwap() {
    // Defaults are loaded before the points are set, since the two-point constructor chains here
    // first.
    initDefaults();
  }

  /**
   * Creates a new instance of this drawing type
   */
  public Vwap(ChartPoint start, ChartPoint end) {
    this();
    setPoint(Coordinate.START, start);
    setPoint(Coordinate.END, end);
  }

  /**
   * Returns the chart element for this drawing model.
   */
  @Override
  public ChartElement createDefaultRenderer() {
    ComponentInstance vwap = new VwapComponent().createInstance((Graph)null);
    applyRendererSettings(vwap);
    var settings = vwap.getSettings();
    // Line styles go through convertPath before they reach the component; the other band values
    // are passed as stored.
    settings.set("line", convertPath(getLine()));
    settings.set("liveData", isLiveData());
    settings.set("useBars", isUseBars());
    settings.set("vwapInd", getVwapInd());

    settings.set("b1Line", convertPath(getB1Line()));
    // Each multiplier is wrapped in a DoubleInfo; until onChange sees the key the field is 0.0,
    // not the 2.0 or 3.0 fallback below.
    settings.set("b1StdDev", new DoubleInfo(getB1StdDev()));
    settings.set("b1TopInd", getB1TopInd());
    // The band 1 bottom indicator comes from getStroke2, which returns b1BottomInd.
    settings.set("b1BottomInd", getStroke2());
    settings.set("b1Fill", getB1Fill());

    settings.set("b2Line", convertPath(getB2Line()));
    settings.set("b2StdDev", new DoubleInfo(getB2StdDev()));
    settings.set("b2TopInd", getB2TopInd());
    settings.set("b2BottomInd", getB2BottomInd());
    settings.set("b2Fill", getB2Fill());

    settings.set("b3Line", convertPath(getB3Line()));
    settings.set("b3StdDev", new DoubleInfo(getB3StdDev()));
    settings.set("b3TopInd", getB3TopInd());
    settings.set("b3BottomInd", getB3BottomInd());
    settings.set("b3Fill", getB3Fill());

    vwap.build();
    return vwap;
  }

  @Override
  public String getType() {
    return "vwap";
  }

  @Override
  public boolean supportsOutline() {
    return true;
  }

  /**
   * Returns true if this VWAP uses live data.
   * @return true if loading live data.
   */
  public boolean isLiveData() {
    return liveData;
  }

  /**
   * Sets if this VWAP uses live data.
   */
  public void setLiveData(boolean b) {
    set("liveData", b);
  }

  /**
   * Returns true if this VWAP displays bars
   * @return boolean
   */
  public boolean isUseBars() {
    return useBars;
  }

  /**
   * Sets if this VWAP should display bars.
   */
  public void setUseBars(boolean b) {
    set("useBars", b);
  }

  /**
   * Returns the VWAP indicator settings.
   * @return IndicatorInfo
   */
  public IndicatorInfo getVwapInd() {
    return vwapInd;
  }

  /**
   * Returns the B1 line style.
   * @return LineStyle
   */
  public LineStyle getB1Line() {
    return b1Line;
  }

  /**
   * The standard deviation multiplier for band 1.
   * @return double
   */
  public double getB1StdDev() {
    return b1StdDev;
  }

  /**
   * Returns the visibility switch for the B1 top band indicator.
   * @return IndicatorInfo
   */
  public IndicatorInfo getB1TopInd() {
    return b1TopInd;
  }

  /**
   * Returns the visibility switch for the B1 bottom band indicator.
   * @return IndicatorInfo
   */
  public IndicatorInfo getStroke2() {
    return b1BottomInd;
  }

  /**
   * Returns the color for the band 1 fill
   * @return ColorInfo
   */
  public ColorInfo getB1Fill() {
    return b1Fill;
  }

  /**
   * Returns the B2 line style.
   * @return LineStyle
   */
  public LineStyle getB2Line() {
    return b2Line;
  }

  /**
   * The standard deviation multiplier for band 2.
   * @return double
   */
  public double getB2StdDev() {
    return b2StdDev;
  }

  /**
   * Returns the visibility switch for the B2 top band indicator.
   * @return IndicatorInfo
   */
  public IndicatorInfo getB2TopInd() {
    return b2TopInd;
  }

  /**
   * Returns the visibility switch for the B2 bottom band indicator.
   * @return IndicatorInfo
   */
  public IndicatorInfo getB2BottomInd() {
    return b2BottomInd;
  }

  /**
   * Returns the color for the band 2 fill
   * @return ColorInfo
   */
  public ColorInfo getB2Fill() {
    return b2Fill;
  }

  /**
   * Returns the B3 line style.
   * @return LineStyle
   */
  public LineStyle getB3Line() {
    return b3Line;
  }

  /**
   * The standard deviation multiplier for band 3.
   * @return double
   */
  public double getB3StdDev() {
    return b3StdDev;
  }

  /**
   * Returns the visibility switch for the B3 top band indicator.
   * @return IndicatorInfo
   */
  public IndicatorInfo getB3TopInd() {
    return b3TopInd;
  }

  /**
   * Returns the visibility switch for the B3 bottom band indicator.
   * @return IndicatorInfo
   */
  public IndicatorInfo getB3BottomInd() {
    return b3BottomInd;
  }

  /**
   * Returns the color for the band 3 fill
   * @return ColorInfo
   */
  public ColorInfo getB3Fill() {
    return b3Fill;
  }
  
  @Override
  public Definition getDefinition() {
    return definition;
  }

  private LineStyle b1Line, b2Line, b3Line;
  /**
   * Live data defaults to on and bars to off until those keys change.
   */
  private boolean liveData = true, useBars = false;
  private double b1StdDev, b2StdDev, b3StdDev;
  private IndicatorInfo vwapInd, b1BottomInd, b1TopInd, b2BottomInd, b2TopInd, b3BottomInd, b3TopInd;
  private ColorInfo b1Fill, b2Fill, b3Fill;
  
  private static Definition definition = new VwapDefinition();

  @Override
  protected void onChange(String key, Object oldValue, Object newValue) {
    super.onChange(key, oldValue, newValue);
    switch(key) {
      case "b1Line":
        b1Line = (LineStyle)get(key); break;
      case "b2Line":
        b2Line = (LineStyle)get(key); break;
      case "b3Line":
        b3Line = (LineStyle)get(key); break;
      case "b1StdDev":
        // A missing value falls back to 2.0 for band 1; bands 2 and 3 fall back to 3.0.
        b1StdDev = (Double)get(key, 2.0); break;
      case "b2StdDev":
        b2StdDev = (Double)get(key, 3.0); break;
      case "b3StdDev":
        b3StdDev = (Double)get(key, 3.0); break;
      case "vwapInd":
        vwapInd = (IndicatorInfo)get(key); break;
      case "b1BottomInd":
        b1BottomInd = (IndicatorInfo)get(key); break;
      case "b1TopInd":
        b1TopInd = (IndicatorInfo)get(key); break;
      case "b2BottomInd":
        b2BottomInd = (IndicatorInfo)get(key); break;
      case "b2TopInd":
        b2TopInd = (IndicatorInfo)get(key); break;
      case "b3BottomInd":
        b3BottomInd = (IndicatorInfo)get(key); break;
      case "b3TopInd":
        b3TopInd = (IndicatorInfo)get(key); break;
      case "b1Fill":
        b1Fill = (ColorInfo)get(key); break;
      case "b2Fill":
        b2Fill = (ColorInfo)get(key); break;
      case "b3Fill":
        b3Fill = (ColorInfo)get(key); break;
      case "liveData":
        liveData = is(key); break;
      case "useBars":
        useBars = is(key); break;
    }
  }

}
