/*
 * Models a time-range drawing with two source points and two target points, built on
 * SourceGuideFigure. Turning the ratio and extended-ratio flags on also turns guides on. Loading
 * from XML reads the two heights. createDefaultRenderer passes the heights and the source-line and
 * guide flags to a TimeRangeDescriptor renderer.
 */
package app.drawing;

import app.info.DoubleInfo;
import chart.study.ChartElement;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.figure.component.general.TimeRangeDescriptor;
import com.melsanex.platform.ui.draw.graph.Graph;
import points.ChartPoint;
import app.icons.RatioModel;

import org.w3c.dom.Element;

public class TimeRangeFigure extends SourceGuideFigure {
  private static Settings.Definition definition = new TimeRangeDefinition();

  public TimeRangeFigure() {}

  /**
   * The extend argument decides whether the source line shows, while guides and the start origin
   * are always turned on.
   */
  public TimeRangeFigure(ChartPoint sp1, ChartPoint sp2, ChartPoint tp1, ChartPoint tp2, boolean extend) {
    setPoint(Enums.Coordinate.SRC_START, sp1);
    setPoint(Enums.Coordinate.SRC_END, sp2);
    setPoint(Enums.Coordinate.START, tp1);
    setPoint(Enums.Coordinate.END, tp2);
    setShowSource(extend);
    setShowGuides(true);
    setStartOrigin(true);
  }

  @Override
  public ChartElement createDefaultRenderer() {
    TimeRangeDescriptor cd = new TimeRangeDescriptor();
    RatioModel ratio = (RatioModel)cd.createInstance((Graph) null);
    applyInstance(ratio, cd);
    SettingsBase sb = ratio.getSettings();
    sb.set("srcHeight", new DoubleInfo(getSrcHeight()));
    // The figure's targetHeight is sent to the renderer under the key height.
    sb.set("height", new DoubleInfo(getTargetHeight()));

    sb.set("showSrcLine", isShowSource());
    sb.set("showGuides", isShowGuides());
    ratio.onSettingsChanged();
    return ratio;
  }

  @Override
  public String getType() { return "timeRange"; }

  @Override
  public Settings.Definition getDefinition() { return definition; }

  @Override
  public void setShowRatios(boolean show) {
    super.setShowRatios(show);
    // Only enabling cascades, so turning ratios off leaves guides as they were.
    if (show) setShowGuides(show);
  }

  @Override
  public Enums.RatioComponent getRatioComponent() {
    return isGannRatio() ? Enums.RatioComponent.GANN_TIME_RANGE : Enums.RatioComponent.FIB_TIME_RANGE;
  }

  public void setSrcHeight(double height) { set("srcHeight", height); }
  public double getSrcHeight() { return (Double)get("srcHeight", 0.0); }

  public void setTargetHeight(double height) { set("targetHeight", height); }
  public double getTargetHeight() { return (Double)get("targetHeight", 0.0); }

  @Override
  public void setShowExtRatios(boolean show) {
    super.setShowExtRatios(show);
    // Enabling extended ratios turns ratios on, and that override turns guides on as well, so the
    // explicit guide call repeats it.
    if (show) {
      setShowRatios(show);
      setShowGuides(show);
    }
  }

  /** Loads the instance data from the xml element */
  @Override
  protected void loadFromXml(Element xe) {
    super.loadFromXml(xe);
    String str = xe.getAttribute("srcHeight");
    // An absent or empty attribute leaves the current height, which otherwise defaults to 0.0.
    if (!CommonUtil.isEmpty(str)) setSrcHeight(CommonUtil.parseDouble(str));
    str = xe.getAttribute("targetHeight");
    if (!CommonUtil.isEmpty(str)) setTargetHeight(CommonUtil.parseDouble(str));
  }
}
