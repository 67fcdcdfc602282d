/*
 * Models a price-range ratio figure made of a source pair of points and a target pair, each pair
 * with adjustable left and right widths. Turning on ratios or extended ratios also turns on
 * guides, and extended ratios also turn on ratios. Turning any of them off leaves the others as
 * they are. The four widths are keyed settings that read back as 0 by default and are reloaded
 * from XML attributes after the base class loads its own.
 */
package app.drawing;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.RatioComponent;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.ui.draw.figure.component.general.PriceRangeComponent;
import chart.study.ChartElement;
import points.ChartPoint;
import app.icons.RatioModel;

import org.w3c.dom.Element;

public class PriceRangeDrawing extends SourceGuideFigure {
  private static Settings.Definition definition = new PriceRangeDefinition();

  public PriceRangeDrawing() {
  }

  @Override
  public Settings.Definition getDefinition() {
    return definition;
  }

  /**
   * srcP1 and srcP2 form the source range and p1 and p2 the target; guides start on, and
   * startSource decides whether the source is shown.
   */
  public PriceRangeDrawing(ChartPoint srcP1, ChartPoint srcP2, ChartPoint p1, ChartPoint p2, boolean startSource) {
    this.setPoint(Coordinate.SRC_TOP, srcP1);
    this.setPoint(Coordinate.SRC_BOTTOM, srcP2);
    this.setPoint(Coordinate.TOP, p1);
    this.setPoint(Coordinate.BOTTOM, p2);
    setShowGuides(true);
    setShowSource(startSource);
  }

  @Override
  public ChartElement createDefaultRenderer() {
    PriceRangeComponent renderer = new PriceRangeComponent();
    // The renderer is cast to RatioModel so applyRatioSettings can fill it in using the component
    // as well.
    RatioModel cr = (RatioModel) renderer.create(null);
    applyRatioSettings(cr, renderer);
    cr.complete();
    return cr;
  }

  @Override
  public String getType() {
    return "priceRange";
  }

  @Override
  public RatioComponent getRatioComponent() {
    // Picks the Gann variant when isGannRatio() is true, otherwise the Fibonacci one.
    return isGannRatio() ? RatioComponent.GANN_PRICE_RANGE : RatioComponent.FIB_PRICE_RANGE;
  }

  public void setSrcWidthRight(double width) {
    set("srcWidthRight", width);
  }

  public double getSrcWidthRight() {
    // Reads 0 when the width has never been set or loaded; the other three width getters work the
    // same way.
    return (Double) get("srcWidthRight", 0d);
  }

  public void setSrcWidthLeft(double width) {
    set("srcWidthLeft", width);
  }

  public double getSrcWidthLeft() {
    return (Double) get("srcWidthLeft", 0d);
  }

  public void setTargetWidthRight(double width) {
    set("targetWidthRight", width);
  }

  public double getTargetWidthRight() {
    return (Double) get("targetWidthRight", 0d);
  }

  public void setTargetWidthLeft(double width) {
    set("targetWidthLeft", width);
  }

  public double getTargetWidthLeft() {
    return (Double) get("targetWidthLeft", 0d);
  }

  @Override
  public void setShowRatios(boolean showRatios) {
    super.setShowRatios(showRatios);
    // Only enabling cascades; setShowRatios(false) leaves guides on.
    if (showRatios) {
      setShowGuides(showRatios);
    }
  }

  @Override
  public void setShowExtRatios(boolean showExtRatios) {
    super.setShowExtRatios(showExtRatios);
    if (showExtRatios) {
      // This calls the override above, so enabling extended ratios turns on ratios and, through
      // both calls, guides.
      setShowRatios(showExtRatios);
      setShowGuides(showExtRatios);
    }
  }

  @Override
  protected void loadFromXml(Element el) {
    super.loadFromXml(el);
    
    // Each attribute is applied only when non-empty, so a missing one keeps the value already
    // held, for example the 0 default.
    String v = el.getAttribute("srcWidthRight");
    if (!CommonUtil.isEmpty(v)) {
      setSrcWidthRight(CommonUtil.parseDouble(v));
    }
    v = el.getAttribute("targetWidthRight");
    if (!CommonUtil.isEmpty(v)) {
      setTargetWidthRight(CommonUtil.parseDouble(v));
    }
    v = el.getAttribute("srcWidthLeft");
    if (!CommonUtil.isEmpty(v)) {
      setSrcWidthLeft(CommonUtil.parseDouble(v));
    }
    v = el.getAttribute("targetWidthLeft");
    if (!CommonUtil.isEmpty(v)) {
      setTargetWidthLeft(CommonUtil.parseDouble(v));
    }
  }
}
