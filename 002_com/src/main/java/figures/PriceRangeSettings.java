/*
 * Holds the settings of a price range figure, built on the source guides tool's settings and the
 * shared PriceRangeDefinition defaults. The five-argument constructor places the source and target
 * top and bottom points and turns guides on. createDefaultRenderer turns these settings into a
 * drawing model. Four width values are stored as keyed settings and can be overridden from XML
 * attributes. Turning ratios or extension ratios on cascades to the guides.
 */
package figures;

import chart.settings.CoordinatePoint;
import app.analysis.StudyBase;
import app.icons.RatioModel;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.RatioComponent;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.ui.draw.figure.component.general.PriceRangeComponent2;

import org.w3c.dom.Element;

import static com.melsanex.platform.common.Enums.Coordinate.BOTTOM;
import static com.melsanex.platform.common.Enums.Coordinate.SRC_BOTTOM;
import static com.melsanex.platform.common.Enums.Coordinate.SRC_TOP;
import static com.melsanex.platform.common.Enums.Coordinate.TOP;

public class PriceRangeSettings extends SourceGuidesTool {
  /**
   * One definition instance is shared by every instance and is built once when the class loads.
   */
  private static Settings.Definition definition = new PriceRangeDefinition();

  @Override
  public Definition getDefinition() {
    return definition;
  }

  public PriceRangeSettings() {}

  public PriceRangeSettings(CoordinatePoint srcTop, CoordinatePoint srcBottom, CoordinatePoint top, CoordinatePoint bottom, boolean gannRatio) {
    setPoint(SRC_TOP, srcTop);
    setPoint(SRC_BOTTOM, srcBottom);
    setPoint(TOP, top);
    setPoint(BOTTOM, bottom);
    setShowGuides(true);
    // The boolean argument is passed only to setShowSource.
    setShowSource(gannRatio);
  }

  @Override
  public StudyBase createDefaultRenderer() {
    PriceRangeComponent2 renderer = new PriceRangeComponent2();
    // The cast assumes the component's drawing is a RatioModel; any other type throws
    // ClassCastException here.
    RatioModel model = (RatioModel) renderer.createDrawing(null);
    applyToFigure(model, renderer);
    // Settings are copied onto the model first, so the change notification sees the final values.
    model.onSettingsChanged();
    return model;
  }

  @Override
  public String getTypeId() {
    return "priceRange";
  }

  @Override
  public RatioComponent getRatioComponent() {
    return isGannRatio() ? RatioComponent.GANN_PRICE_RANGE : RatioComponent.FIB_PRICE_RANGE;
  }

  public void setSrcWidthRight(double width) {
    set("srcWidthRight", width);
  }

  public double getDefaultPreset() {
    return get("srcWidthRight", 0.0);
  }

  public void setSrcWidthLeft(double width) {
    set("srcWidthLeft", width);
  }

  public double getSrcWidthLeft() {
    return get("srcWidthLeft", 0.0);
  }

  public void setTargetWidthRight(double d) {
    set("targetWidthRight", d);
  }

  public double getTargetWidthRight() {
    return get("targetWidthRight", 0.0);
  }

  public void setTargetWidthLeft(double d) {
    set("targetWidthLeft", d);
  }

  public double getTargetWidthLeft() {
    return get("targetWidthLeft", 0.0);
  }

  @Override
  public void setShowRatios(boolean showRatios) {
    super.setShowRatios(showRatios);
    // Only a true value is passed on; hiding ratios does not hide the guides.
    if (showRatios) {
      // Show guides when showing ratios
      setShowGuides(showRatios);
    }

  }

  @Override
  public void setShowExtRatios(boolean showExtRatios) {
    super.setShowExtRatios(showExtRatios);
    // The cascade runs through setShowRatios, which also turns guides on; turning extension ratios
    // off leaves ratios and guides as they were.
    if (showExtRatios) {
      // Showing extension ratios also shows the ratios and guides
      setShowRatios(showExtRatios);
      setShowGuides(showExtRatios);
    }
  }

  @Override
  protected void readXml(Element el) {
    super.readXml(el);

    String srcWidthRight = el.getAttribute("srcWidthRight");
    // An absent or empty attribute leaves the current value, such as the mapped default of 10, in
    // place.
    if (!Util.isEmpty(srcWidthRight)) setSrcWidthRight(Util.toDouble(srcWidthRight));
    String targetWidthRight = el.getAttribute("targetWidthRight");
    if (!Util.isEmpty(targetWidthRight)) setTargetWidthRight(Util.toDouble(targetWidthRight));
    String srcWidthLeft = el.getAttribute("srcWidthLeft");
    if (!Util.isEmpty(srcWidthLeft)) setSrcWidthLeft(Util.toDouble(srcWidthLeft));
    String targetWidthLeft = el.getAttribute("targetWidthLeft");
    if (!Util.isEmpty(targetWidthLeft)) setTargetWidthLeft(Util.toDouble(targetWidthLeft));
  }
}
