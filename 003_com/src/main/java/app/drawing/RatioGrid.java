/*
 * Ratio figure drawn as a grid between two corner points, with optional top and bottom fans and
 * arcs, horizontal and vertical divisions, a cross grid and an inverted grid. Each option is a
 * named setting read from XML attributes. createDefaultRenderer applies the shared ratio settings
 * first and then copies these options into the renderer's settings. RatioGridDefinition supplies
 * the defaults.
 */
package app.drawing;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.figure.component.general.GridComponent;
import com.melsanex.platform.ui.draw.figure.component.general.ViewSettings;
import com.melsanex.platform.ui.draw.graph.GraphView;

import org.w3c.dom.Element;

import chart.study.ChartElement;
import points.ChartPoint;
import ratio.RatioModel;

public class RatioGrid extends RatioBase
{
  private static Definition DEFINITION = new RatioGridDefinition();
  
  public RatioGrid()
  {
  }

  public RatioGrid(ChartPoint p1, ChartPoint p2)
  {
    setPoint(Enums.Coordinate.TOP_LEFT, p1);
    setPoint(Enums.Coordinate.BOTTOM_RIGHT, p2);
  }

  /**
   * Same as the two-point constructor, with the grid flag written afterwards.
   */
  public RatioGrid(ChartPoint p1, ChartPoint p2, boolean grid)
  {
    this(p1, p2);
    setShowGrid(grid);
  }

  @Override
  public ChartElement createDefaultRenderer()
  {
    ViewSettings rang = new ViewSettings();
    RatioModel rr = (RatioModel)((GridComponent)rang).createFigure((GraphView)null);
    applyRatioSettings(rr, rang);
    SettingsBase set = rr.getSettings();
    // Divisions, arcs and fans are written only when on, so an option that is off keeps the
    // renderer's own value. invert, crossGrid and grid are always written.
    if (isShowHDiv()) set.set("hdiv", new LineInfo(true));
    if (isShowVDiv()) set.set("vdiv", new LineInfo(true));
    if (isShowTopArc()) set.set("topArc", true);
    if (isShowBottomArc()) set.set("bottomArc", true);
    if (isShowTopFan()) set.set("topFan", true);
    if (isShowBottomFan()) set.set("bottomFan", true);
    set.set("invert", isInvertGrid());
    set.set("crossGrid", isShowCrossGrid());
    set.set("grid", isShowGrid());

    // Called once after all settings are written, so the renderer sees the final values.
    rr.onSettingsChanged();
    return rr;
  }

  @Override
  public Definition getDefinition()
  {
    return DEFINITION;
  }

  @Override
  public String getType()
  {
    return "ratioGrid";
  }

  @Override
  public boolean supportsOutline()
  {
    return true;
  }

  @Override
  public boolean supportsFill()
  {
    return true;
  }

  @Override
  public boolean supportsLocking()
  {
    return true;
  }

  @Override
  public boolean hasRatioShown()
  {
    // Grid options count too, so a grid with no ratio mode but showGrid on still reports a ratio
    // shown.
    return super.hasRatioShown() || isShowGrid() || isShowTopFan() || isShowBottomFan() || isShowTopArc() || isShowBottomArc();
  }

  public boolean isShowGrid()
  {
    return is("showGrid");
  }

  public void setShowGrid(boolean grid)
  {
    set("showGrid", grid);
  }

  public boolean isInvertGrid()
  {
    return is("invertGrid");
  }

  public void setInvertGrid(boolean invert)
  {
    set("invertGrid", invert);
  }

  public boolean isShowCrossGrid()
  {
    return is("showCrossGrid");
  }

  public void setShowCrossGrid(boolean showCrossGrid)
  {
    set("showCrossGrid", showCrossGrid);
  }

  public boolean isShowTopFan()
  {
    return is("showTopFan");
  }

  public void setShowTopFan(boolean val)
  {
    set("showTopFan", val);
  }

  public boolean isShowBottomFan()
  {
    return is("showBottomFan");
  }

  public void setShowBottomFan(boolean val)
  {
    set("showBottomFan", val);
  }

  public boolean isShowTopArc()
  {
    return is("showTopArc");
  }

  public void setShowTopArc(boolean val)
  {
    set("showTopArc", val);
  }

  public boolean isShowBottomArc()
  {
    return is("showBottomArc");
  }

  public void setShowBottomArc(boolean val)
  {
    set("showBottomArc", val);
  }

  public boolean isShowHDiv()
  {
    return is("showHDiv");
  }

  public void setShowHDiv(boolean show)
  {
    set("showHDiv", show);
  }

  public boolean isShowVDiv()
  {
    return is("showVDiv");
  }

  public void setShowVDiv(boolean show)
  {
    set("showVDiv", show);
  }

  @Override
  protected void loadFromXml(Element ele)
  {
    super.loadFromXml(ele);
    // A DOM attribute that is absent reads as an empty string, and options guarded by isEmpty then
    // keep their current value. showTopFan, showBottomFan and showCrossGrid have no such guard and
    // are always written from toBoolean of the attribute, even when it is absent.
    String val = ele.getAttribute("showGrid");
    if (!CommonUtil.isEmpty(val)) setShowGrid(CommonUtil.toBoolean(val));
    val = ele.getAttribute("invertGrid");
    if (!CommonUtil.isEmpty(val)) setInvertGrid(CommonUtil.toBoolean(val));
    setShowTopFan(CommonUtil.toBoolean(ele.getAttribute("showTopFan")));
    setShowBottomFan(CommonUtil.toBoolean(ele.getAttribute("showBottomFan")));
    val = ele.getAttribute("showTopArc");
    if (!CommonUtil.isEmpty(val)) setShowTopArc(CommonUtil.toBoolean(val));
    val = ele.getAttribute("showBottomArc");
    if (!CommonUtil.isEmpty(val)) setShowBottomArc(CommonUtil.toBoolean(val));
    setShowCrossGrid(CommonUtil.toBoolean(ele.getAttribute("showCrossGrid")));
    val = ele.getAttribute("showHDiv");
    if (!CommonUtil.isEmpty(val)) setShowHDiv(CommonUtil.toBoolean(val));
    val = ele.getAttribute("showVDiv");
    if (!CommonUtil.isEmpty(val)) setShowVDiv(CommonUtil.toBoolean(val));
  }
}
