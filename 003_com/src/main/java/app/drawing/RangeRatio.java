/*
 * Price-range ratio figure that keeps two corner points and a range alignment, and builds its
 * renderer from a RangeComponent. createDefaultRenderer creates the figure with no graph view and
 * applies the inherited ratio settings. It then copies rangeAlign into the renderer's settings and
 * calls onSettingsChanged once every value is in place. XML loading reads the parent's attributes
 * first and then the alignment.
 */
package app.drawing;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.ui.draw.figure.component.general.RangeComponent;
import com.melsanex.platform.ui.draw.graph.GraphView;

import org.w3c.dom.Element;

import app.info.EnumInfo;
import chart.study.ChartElement;
import points.ChartPoint;
import app.icons.RatioModel;
import figures.RatioBase;

/** Figure for the range ratio */
public class RangeRatio extends RatioBase
{
  /**
   * Shared by every instance and returned by getDefinition; it holds the parent's mappings plus
   * rangeAlign.
   */
  private static Definition DEFINITION = new RangeRatioDefinition();

  public RangeRatio()
  {
  }

  /**
   * p1 is stored as the top-left corner and p2 as the bottom-right, with no check on their order.
   */
  public RangeRatio(ChartPoint p1, ChartPoint p2)
  {
    setPoint(Enums.Coordinate.TOP_LEFT, p1);
    setPoint(Enums.Coordinate.BOTTOM_RIGHT, p2);
  }

  @Override
  public ChartElement createDefaultRenderer()
  {
    RangeComponent rang = new RangeComponent();
    RatioModel rr = (RatioModel)rang.createFigure((GraphView)null);
    applyRatioSettings(rr, rang);
    // Written after applyRatioSettings so the shared ratio setup cannot replace it;
    // onSettingsChanged then runs on the finished settings.
    rr.getSettings().set("rangeAlign", new EnumInfo(getRangeAlign()));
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
    return "range";
  }

  @Override
  public boolean supportsFill()
  {
    return true;
  }

  @Override
  public boolean supportsOutline()
  {
    return true;
  }

  @Override
  public Enums.RatioComponent getRatioComponent()
  {
    // Only the gannRatio flag decides the component here; the retracement, fan and other mode
    // flags play no part.
    return isGannRatio() ? Enums.RatioComponent.GANN_PRICE_RANGE : Enums.RatioComponent.FIB_PRICE_RANGE;
  }

  @Override
  public float getDefaultLineWidth()
  {
    return 2f;
  }

  public void setRangeAlign(Enums.Align align)
  {
    set("rangeAlign", align);
  }

  public Enums.Align getRangeAlign()
  {
    return (Enums.Align)get("rangeAlign");
  }
  
  @Override
  protected void loadFromXml(Element ele)
  {
    super.loadFromXml(ele);
    // valueOf throws for a missing or unknown name; the exception is swallowed, so the alignment
    // keeps its previous value.
    try { setRangeAlign(Enums.Align.valueOf(ele.getAttribute("rangeAlign"))); } catch (Exception exc) {}
  }
}
