/*
 * Describes a square grid figure whose rows, columns, cross lines and invert flag are stored as
 * settings on top of RatioBase. createDefaultRenderer builds a component from
 * RotatableSquareDescriptor and lets applyToFigure fill it. It then copies the grid values under
 * the component's own keys and calls onSettingsChanged last. readXml restores each value from its
 * attribute only when that attribute is non-empty.
 */
package figures;

import app.quameto.RotatableSquareDescriptor;
import app.icons.ComponentModel;
import app.icons.ToolDescriptor;
import app.analysis.StudyBase;
import chart.settings.CoordinatePoint;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import settings.DoubleValueInfo;

import org.w3c.dom.Element;

public class RotatableSquare extends RatioBase {
  @Override
  public Definition getDefinition() { return definition; }
  private static Definition definition = new RotatableSquareDefinition();

  public RotatableSquare() {
  }

  public RotatableSquare(CoordinatePoint start, CoordinatePoint end, int rows, int columns) {
    setPoint(Coordinate.START, start);
    setPoint(Coordinate.END, end);
    setRows(rows);
    setColumns(columns);
  }

  @Override
  public StudyBase createDefaultRenderer() { 
    ToolDescriptor tool = new RotatableSquareDescriptor();
    ComponentModel square = tool.createDrawing((ChartGraph)null);
    applyToFigure(square, tool);    
    var settings = square.getSettings();
    // The component's keys differ from the figure's: columns goes to cols and showCrossLines to
    // crossLines. Rows and columns are wrapped as DoubleValueInfo.
    settings.set("rows", new DoubleValueInfo(getRows()));
    settings.set("cols", new DoubleValueInfo(getColumns()));
    settings.set("crossLines", isShowCrossLines());
    settings.set("invert", isInvert());
    square.onSettingsChanged();
    return square; 
  }

  @Override
  public String getTypeId() { return "rotatableSquare"; }

  @Override
  public boolean supportsUnderlay() { return true; }

  @Override
  public boolean supportsFill() { return true; }

  @Override
  public boolean supportsOutline() { return true; }

  public boolean isShowCrossLines() { return is("showCrossLines"); }
  public void setShowCrossLines(boolean val) { set("showCrossLines", val); }

  public boolean isInvert() { return is("invert"); }
  public void setInvert(boolean val) { set("invert", val); }

  /**
   * The definition default is 2; the 0 is only the fallback passed to get.
   */
  public int getRows() { return get("rows", 0); }
  public void setRows(int rows) { set("rows", rows); }

  public int getColumns() { return get("columns", 0); }
  public void setColumns(int cols) { set("columns", cols); }

  @Override
  protected void readXml(Element dataEl) {
    super.readXml(dataEl);
    String s = dataEl.getAttribute("showCrossLines");
    // An empty or missing attribute leaves the current value in place.
    if (!Util.isEmpty(s)) setShowCrossLines(Util.toBoolean(s));
    s = dataEl.getAttribute("invert");
    if (!Util.isEmpty(s)) setInvert(Util.toBoolean(s));
    s = dataEl.getAttribute("rows");
    if (!Util.isEmpty(s)) setRows(Util.toInt(s));
    s = dataEl.getAttribute("columns");
    if (!Util.isEmpty(s)) setColumns(Util.toInt(s));
  }
}
