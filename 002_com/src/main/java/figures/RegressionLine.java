/*
 * Stores a regression line or channel as settings for type, price input and deviation multiplier,
 * layered on the RatioBase definition, and turns them into a drawing component on demand.
 * createDefaultRenderer picks a LINE, CHANNEL or CHANNEL_STD tool from the stored type and lets
 * applyToFigure fill the component. It then writes the deviation as a confidence level, writes the
 * input, and calls onSettingsChanged. readXml restores the same settings from saved attributes and
 * keeps the current values where attributes are missing or invalid.
 */
package figures;

import app.analysis.StudyBase;
import app.icons.RatioModel;
import app.icons.ToolDescriptor;
import chart.settings.CoordinatePoint;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.RegressionType;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.ui.draw.figure.component.general.RegressionChannel2;
import com.melsanex.platform.ui.draw.figure.component.general.RegressionChannelStd;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import settings.EnumValue;

import org.w3c.dom.Element;

public class RegressionLine extends RatioBase {
  @Override
  public Definition getDefinition() { return definition; }
  private static Definition definition = new RegressionLineDefinition();

  public RegressionLine() {
  }

  public RegressionLine(CoordinatePoint start, CoordinatePoint end, RegressionType regressionType) {
    setPoint(Coordinate.START, start);
    setPoint(Coordinate.END, end);
    setRegressionType(regressionType);
  }

  @Override
  public StudyBase createDefaultRenderer() {
    var type = resolveRatioType2();
    // This switch expression has no default branch, so adding a RegressionType constant requires a
    // new case here.
    ToolDescriptor tool = switch(type) {
      case LINE -> new com.melsanex.platform.ui.draw.figure.component.general.RegressionLine();
      case CHANNEL -> new RegressionChannel2();
      case CHANNEL_STD -> new RegressionChannelStd();
    };
    var component = (RatioModel)tool.createDrawing((ChartGraph)null);
    applyToFigure(component, tool);
    var settings = component.getSettings();
    // Map the stored deviation multiplier to its confidence level
    var stdDev = Enums.Confidence.C80;
    if (getStdDev() == 0.67449) stdDev = Enums.Confidence.C50;
    if (getStdDev() == 1.000) stdDev = Enums.Confidence.C68;
    if (getStdDev() == 1.644854) stdDev = Enums.Confidence.C90;
    if (getStdDev() == 1.959964) stdDev = Enums.Confidence.C95;
    if (getStdDev() == 2.575829) stdDev = Enums.Confidence.C99;
    if (getStdDev() == 2.810) stdDev = Enums.Confidence.C995;
    if (getStdDev() == 3) stdDev = Enums.Confidence.C997;
    settings.set("stdDev", new EnumValue(stdDev));
    settings.set("input", new EnumValue(getDefaultPreset()));
    // Called last, after stdDev and input have been written to the component's settings.
    component.onSettingsChanged();
    return component;
  }

  @Override
  public String getTypeId() { return "regression"; }

  @Override
  public boolean supportsFill() {
    // Only the plain line lacks fill and outline; both channel types have them.
    return resolveRatioType2() != Enums.RegressionType.LINE;
  }

  @Override
  public boolean supportsOutline() {
    return resolveRatioType2() != Enums.RegressionType.LINE;
  }

  @Override
  public boolean supportsUnderlay() { return true; }

  public boolean isChannel() { 
    var type = resolveRatioType2();
    return type == Enums.RegressionType.CHANNEL || type == Enums.RegressionType.CHANNEL_STD;
  }

  public Enums.RegressionType resolveRatioType2() { return (Enums.RegressionType)get("regressionType"); }
  public void setRegressionType(Enums.RegressionType type) { set("regressionType", type); }  

  public BarInput getDefaultPreset() { return (BarInput)get("input"); }
  public void setInput(BarInput type) { set("input", type); }  

  public double getStdDev() {
    return get("stdDev", 0.0);
  }

  public void setStdDev(double val) {
    set("stdDev", val);
  }

  @Override
  protected void readXml(Element dataEl) {
    super.readXml(dataEl);
    // Missing or invalid values are ignored
    try {
      // A missing attribute comes back from getAttribute as an empty string, valueOf rejects it,
      // and the empty catch keeps the current value.
      String s = dataEl.getAttribute("input");
      setInput(BarInput.valueOf(s));
    } catch (Exception e) {
    }
    try {
      // The type is read from the attribute named type, not regressionType, and falls back the
      // same way as input.
      String s = (dataEl.getAttribute("type"));
      setRegressionType(Enums.RegressionType.valueOf(s));
    } catch (Exception e) {
    }    

    if (dataEl.hasAttribute("stdDev")) setStdDev(Util.toDouble(dataEl.getAttribute("stdDev")));
  }
}
